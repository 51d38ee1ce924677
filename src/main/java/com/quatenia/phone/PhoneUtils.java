package com.quatenia.phone;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemProperties;
import android.support.v4.app.LogUtils;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

public final class PhoneUtils
{
  static
  {
    // These values are created but not kept.
    String.valueOf(';');
    new ComponentName("com.android.phone", "com.android.phone.PrivilegedOutgoingCallBroadcaster");
  }

  private static final boolean inChina = "CN".equalsIgnoreCase(SystemProperties.get("ro.product.locale.region", ""));
  private static final String manufacturer = SystemProperties.get("ro.product.manufacturer");
  private static int savedRingerMode = -1;
  private static int savedVolume = 0;

  public static String formatPhoneNumber(String paramString)
  {
    if (inChina)
    {
      if (!TextUtils.isEmpty(paramString))
      {
        String str1;
        if (!TextUtils.isEmpty(paramString))
        {
          // Strip spaces and dashes before formatting for the CN region.
          StringBuilder localStringBuilder = new StringBuilder();
          for (int i = 0; i < paramString.length(); i++)
          {
            char c = paramString.charAt(i);
            if ((c != ' ') && (c != '-'))
              localStringBuilder.append(c);
          }
          str1 = localStringBuilder.toString();
        }
        else
          str1 = paramString;
        if (!TextUtils.isEmpty(str1))
        {
          String str2 = PhoneNumberUtils.formatNumber(str1, "CN");
          if (!TextUtils.isEmpty(str2))
            paramString = str2;
        }
      }
    }
    else
      paramString = PhoneNumberUtils.formatNumber(paramString);
    return paramString;
  }

  public static void startCall(Context paramContext, String paramString, boolean paramBoolean)
  {
    Uri localUri = Uri.fromParts("tel", paramString, null);
    Intent localIntent = new Intent(Intent.ACTION_CALL, localUri);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    paramContext.startActivity(localIntent);
  }

  public static void setSpeakerOn(Context paramContext, boolean paramBoolean)
  {
    LogUtils.d("PhoneUtils", "setSpeakerOn:" + paramBoolean);
    AudioManager localAudioManager = (AudioManager)paramContext.getSystemService(Context.AUDIO_SERVICE);
    if ((!localAudioManager.isSpeakerphoneOn()) && (paramBoolean))
    {
      savedVolume = localAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
      localAudioManager.setMode(AudioManager.MODE_IN_CALL);
      LogUtils.d("PhoneUtils", "setSpeakerOn: true");
      localAudioManager.setSpeakerphoneOn(true);
      localAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
          localAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * 9 / 10, 0);
    }
    else if (!paramBoolean)
    {
      LogUtils.d("PhoneUtils", "setSpeakerOn: false");
      if (localAudioManager.isSpeakerphoneOn())
        localAudioManager.setSpeakerphoneOn(false);
      localAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
      localAudioManager.setMode(AudioManager.MODE_NORMAL);
    }
    int i;
    if (paramBoolean)
      i = 1;
    else
      i = 0;
    if ((paramContext != null) && ("HUAWEI".equalsIgnoreCase(manufacturer)))
    {
      LogUtils.log("PhoneUtils", "sendHandfree broadCast for Huawei: state: " + i);
      Intent localIntent = new Intent();
      localIntent.setAction("com.huawei.vdrive.action.HANDSFREE_STATE_CHANGED");
      localIntent.putExtra("com.huawei.vdrive.extra.HANDSFREE_STATE", i);
      paramContext.sendBroadcast(localIntent);
    }
  }

  public static void muteRinger(Context paramContext, boolean paramBoolean)
  {
    AudioManager localAudioManager = (AudioManager)paramContext.getSystemService(Context.AUDIO_SERVICE);
    if (paramBoolean)
    {
      if (savedRingerMode == -1)
        savedRingerMode = localAudioManager.getRingerMode();
      localAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
      return;
    }
    localAudioManager.setRingerMode(savedRingerMode);
    savedRingerMode = -1;
  }
}
