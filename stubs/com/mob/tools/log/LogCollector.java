// Stand-in for MobTools' LogCollector: what takes a log line (tag, priority, level, message).
package com.mob.tools.log;

public interface LogCollector {
	void log(String tag, int priority, int level, String msg);
}
