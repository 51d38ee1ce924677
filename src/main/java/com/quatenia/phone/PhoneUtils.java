/*
 * Phone helpers that format numbers by region, place calls, switch the speakerphone and mute the
 * ringer. Speaker and ringer state live in static fields shared by all callers. A
 * setSpeakerOn(true) should come before setSpeakerOn(false), and a muteRinger(true) before
 * muteRinger(false), so that the saved volume or ringer mode is there to restore. On Huawei
 * devices, every speaker change also sends a hands-free state broadcast.
 */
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

  /**
   * Read once when the class loads; if the property is missing it becomes "", which gives false.
   */
  private static final boolean inChina = "CN".equalsIgnoreCase(SystemProperties.get("ro.product.locale.region", ""));
  private static final String manufacturer = SystemProperties.get("ro.product.manufacturer");
  /**
   * -1 marks that no ringer mode is currently saved.
   */
  private static int savedRingerMode = -1;
  /**
   * If the speaker is switched off without first being switched on here, the volume is set to this
   * default of 0.
   */
  private static int savedVolume = 0;

  public static String formatPhoneNumber(String number)
  {
    // CN example: "138 0013-8000" is stripped to "13800138000" and then formatted for CN. If
    // stripping or formatting gives an empty result, the input is returned unchanged.
    if (inChina)
    {
      if (!TextUtils.isEmpty(number))
      {
        // Strip spaces and dashes before formatting for the CN region.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++)
        {
          char c = number.charAt(i);
          if ((c != ' ') && (c != '-'))
            sb.append(c);
        }
        String stripped = sb.toString();
        if (!TextUtils.isEmpty(stripped))
        {
          String formatted = PhoneNumberUtils.formatNumber(stripped, "CN");
          if (!TextUtils.isEmpty(formatted))
            number = formatted;
        }
      }
    }
    else
      number = PhoneNumberUtils.formatNumber(number);
    return number;
  }

  public static void startCall(Context context, String number, boolean paramBoolean)
  {
    Uri uri = Uri.fromParts("tel", number, null);
    Intent intent = new Intent(Intent.ACTION_CALL, uri);
    // NEW_TASK lets the call start from a non-activity context, and EXCLUDE_FROM_RECENTS keeps it
    // out of the recents list.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    context.startActivity(intent);
  }

  public static void setSpeakerOn(Context context, boolean on)
  {
    LogUtils.d("PhoneUtils", "setSpeakerOn:" + on);
    AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    // Acts only when turning on a speaker that is off. It saves the current volume and then sets
    // 90% of the maximum using integer math, so a maximum of 7 gives 63/10 = 6.
    if ((!audioManager.isSpeakerphoneOn()) && (on))
    {
      savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
      audioManager.setMode(AudioManager.MODE_IN_CALL);
      LogUtils.d("PhoneUtils", "setSpeakerOn: true");
      audioManager.setSpeakerphoneOn(true);
      audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
          audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * 9 / 10, 0);
    }
    else if (!on)
    {
      LogUtils.d("PhoneUtils", "setSpeakerOn: false");
      if (audioManager.isSpeakerphoneOn())
        audioManager.setSpeakerphoneOn(false);
      // Switching off always restores savedVolume and normal mode, even if the speaker was already
      // off.
      audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
      audioManager.setMode(AudioManager.MODE_NORMAL);
    }
    int state = on ? 1 : 0;
    // Sent on every call on Huawei, whether or not the speaker state actually changed.
    if ((context != null) && ("HUAWEI".equalsIgnoreCase(manufacturer)))
    {
      LogUtils.log("PhoneUtils", "sendHandfree broadCast for Huawei: state: " + state);
      Intent intent = new Intent();
      intent.setAction("com.huawei.vdrive.action.HANDSFREE_STATE_CHANGED");
      intent.putExtra("com.huawei.vdrive.extra.HANDSFREE_STATE", state);
      context.sendBroadcast(intent);
    }
  }

  public static void muteRinger(Context context, boolean mute)
  {
    AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    if (mute)
    {
      // Only the first mute captures the mode, so repeated mutes don't overwrite the original with
      // silent.
      if (savedRingerMode == -1)
        savedRingerMode = audioManager.getRingerMode();
      audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
      return;
    }
    // Restores the mode and clears the marker, so the next mute captures a fresh mode.
    audioManager.setRingerMode(savedRingerMode);
    savedRingerMode = -1;
  }
}
