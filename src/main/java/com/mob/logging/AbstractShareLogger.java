package com.mob.logging;

import android.content.Context;
import android.content.Intent;

import com.mob.tools.ToolsLogger;
import com.mob.tools.log.LogCollector;

public abstract class AbstractShareLogger
  implements LogCollector
{
  private LogDispatcher helper;

  public AbstractShareLogger(Context paramContext)
  {
    this.helper = LogDispatcher.getInstance(paramContext);
    this.helper.init(getPlatformId(), getTag(), getAppSecret());
  }

  private int sendLog(int paramInt, String paramString)
  {
    if (this.helper.getContext() != null)
    {
      try
      {
        Intent localIntent = new Intent();
        localIntent.setAction("cn.sharesdk.log");
        localIntent.setPackage(this.helper.getContext().getPackageName());
        localIntent.putExtra("package", this.helper.getContext().getPackageName());
        localIntent.putExtra("priority", paramInt);
        localIntent.putExtra("msg", paramString);
        this.helper.getContext().sendBroadcast(localIntent);
      }
      catch (Throwable localThrowable)
      {
        ToolsLogger.getInstance().log(localThrowable);
      }
    }
    return 0;
  }

  protected abstract String getAppSecret();

  protected abstract int getPlatformId();

  protected abstract String getTag();

  @Override
  public final void log(String paramString1, int paramInt1, int paramInt2, String paramString2)
  {
    sendLog(paramInt1, paramString2);
    if ((paramString1 != null) && (paramString1.equals(getTag())))
    {
      if (paramInt2 == 1)
      {
        this.helper.reportLog(getPlatformId(), paramInt2, paramString1, getAppSecret(), paramString2);
      }
      else if (paramInt2 == 2)
      {
        this.helper.recordLog(getPlatformId(), paramInt2, paramString1, getAppSecret(), paramString2);
      }
      else if (paramInt1 == 5)
      {
        this.helper.recordLog(getPlatformId(), paramInt2, paramString1, getAppSecret(), paramString2);
      }
    }
  }
}
