package com.galrifen.tw.sm;

import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU facts for Unity: the first core's current, maximum and minimum clock (in kHz, as the kernel
 * reports them under /sys/devices/system/cpu/cpu0/cpufreq) and the CPU's name from /proc/cpuinfo.
 * A frequency that can't be read is 0; a name that can't be read is the board's hardware name.
 */
public class UECPUTools {

	private static final String TAG = "UE-Java-UECPUTools";
	private static final String CPUFREQ_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";
	/**
	 * Returned for a missing, empty or unparsable file. Callers can't tell this from a real
	 * reading.
	 */
	private static final int UNKNOWN_FREQ = 0;

	/**
	 * The clock cpu0 is running at right now under the kernel's frequency policy. It can differ
	 * from one call to the next.
	 */
	public static int GetCurCpuFreq() {
		return readFreq("scaling_cur_freq");
	}

	public static int GetMaxCpuFreq() {
		// This is the hardware limit, not the policy's scaling_max_freq. For example, 1804800
		// means 1.8 GHz.
		return readFreq("cpuinfo_max_freq");
	}

	public static int GetMinCpuFreq() {
		return readFreq("cpuinfo_min_freq");
	}

	/**
	 * The "Hardware" line of /proc/cpuinfo (ARM boards), else its "model name" line (x86), else
	 * android.os.Build.HARDWARE.
	 */
	public static String GetCpuName() {
		String hardware = null;
		String modelName = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
			String line;
			while ((line = br.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String key = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				// Only the first non-empty occurrence counts, so later lines can't overwrite it.
				if (hardware == null && key.equals("Hardware") && value.length() > 0) {
					hardware = value;
				} else if (modelName == null && key.equals("model name") && value.length() > 0) {
					modelName = value;
				}
			}
		} catch (IOException ex) {
			TalsaRenLogUtil.i(TAG, "cpuinfo: " + ex);
		} finally {
			close(br);
		}
		// Values read before a read error are still used.
		if (hardware != null) {
			return hardware;
		}
		if (modelName != null) {
			return modelName;
		}
		return android.os.Build.HARDWARE;
	}

	private static int readFreq(String file) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(CPUFREQ_DIR + file), 64);
			String line = br.readLine();
			if (line != null) {
				// Trimmed to drop the trailing newline. A value beyond the int range throws here
				// and yields UNKNOWN_FREQ.
				return Integer.parseInt(line.trim());
			}
		} catch (IOException ex) {
			TalsaRenLogUtil.i(TAG, file + ": " + ex);
		} catch (NumberFormatException ex) {
			TalsaRenLogUtil.i(TAG, file + ": " + ex);
		} finally {
			close(br);
		}
		return UNKNOWN_FREQ;
	}

	private static void close(BufferedReader br) {
		if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
