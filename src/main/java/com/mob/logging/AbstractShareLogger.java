/*
 * Sends every log message as a broadcast limited to this app's own package, and passes messages
 * that carry the subclass's tag on to a shared LogDispatcher, which either reports or records
 * them. Subclasses supply the platform id, tag and secret. The constructor reads these to
 * initialise the dispatcher, so it calls them before subclass fields are set, and their
 * implementations must not rely on those fields.
 */
package com.mob.logging;

import android.content.Context;
import android.content.Intent;

import com.mob.tools.ToolsLogger;
import com.mob.tools.log.LogCollector;

public abstract class AbstractShareLogger
  implements LogCollector
{
  private LogDispatcher helper;

  public AbstractShareLogger(Context context)
  {
    this.helper = LogDispatcher.getInstance(context);
    this.helper.init(getPlatformId(), getTag(), getAppSecret());
  }

  private int sendLog(int priority, String msg)
  {
    if (this.helper.getContext() != null)
    {
      try
      {
        Intent intent = new Intent();
        intent.setAction("cn.sharesdk.log");
        // Setting the package limits delivery to receivers inside this same app.
        intent.setPackage(this.helper.getContext().getPackageName());
        intent.putExtra("package", this.helper.getContext().getPackageName());
        intent.putExtra("priority", priority);
        intent.putExtra("msg", msg);
        this.helper.getContext().sendBroadcast(intent);
      }
      catch (Throwable t)
      {
        // Failures are logged and swallowed, so log never throws from the broadcast step.
        ToolsLogger.getInstance().log(t);
      }
    }
    return 0;
  }

  protected abstract String getAppSecret();

  protected abstract int getPlatformId();

  protected abstract String getTag();

  @Override
  public final void log(String tag, int priority, int level, String msg)
  {
    sendLog(priority, msg);
    // Routing example: level 1 is reported, level 2 is recorded, and any other level is recorded
    // only at priority 5. So level 0 with priority 5 is recorded, while level 0 with priority 3 is
    // only broadcast.
    if ((tag != null) && (tag.equals(getTag())))
    {
      if (level == 1)
      {
        this.helper.reportLog(getPlatformId(), level, tag, getAppSecret(), msg);
      }
      else if (level == 2)
      {
        this.helper.recordLog(getPlatformId(), level, tag, getAppSecret(), msg);
      }
      else if (priority == 5)
      {
        this.helper.recordLog(getPlatformId(), level, tag, getAppSecret(), msg);
      }
    }
  }
}
