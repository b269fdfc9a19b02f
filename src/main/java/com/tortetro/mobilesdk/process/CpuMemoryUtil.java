package com.tortetro.mobilesdk.process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Memory and CPU use of processes, read from /proc. */
public class CpuMemoryUtil {
	private static final long CLOCK_TICKS = 100;

	private static String readLine(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			return reader.readLine();
		} finally {
			reader.close();
		}
	}

	/** The process's resident memory, in bytes; 0 when it can't be read. */
	public long getProcessMem(int pid) {
		try {
			String[] statm = readLine("/proc/" + pid + "/statm").trim().split("\\s+");
			return Long.parseLong(statm[1]) * 4096L;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The process's average CPU use since it started, in hundredths of a percent (1234 is 12.34 %); 0
	 * when it can't be read.
	 */
	public long getProcessCpu(int pid) {
		try {
			String stat = readLine("/proc/" + pid + "/stat");
			String[] fields = stat.substring(stat.lastIndexOf(')') + 2).split("\\s+");
			long used = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
			long started = Long.parseLong(fields[19]);
			double uptime = Double.parseDouble(readLine("/proc/uptime").split("\\s+")[0]);
			double running = uptime - started / (double) CLOCK_TICKS;
			return running <= 0 ? 0 : Math.round(used / (double) CLOCK_TICKS / running * 10000);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The device's total memory in KB, from /proc/meminfo; 0 when it can't be read. */
	public static long getmemorypercent() {
		try {
			return Long.parseLong(readLine("/proc/meminfo").replaceAll("\\D+", ""));
		} catch (Exception e) {
			return 0;
		}
	}
}
