/*
 * Identifies device makers and ROM versions from Build fields, /proc/version and system
 * properties. The version checks parse property strings and return false for any input they cannot
 * parse.
 */
package com.solmetix.security.accessibilitysuper.util;

import android.os.Build;
import android.text.TextUtils;

import com.solmetix.security.accessibilitysuper.util.rom.SystemPropUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public final class RomChecker {
	/**
	 * Read once when the class loads. isSamsung compares against this lowercase cached value.
	 */
	private static final String manufacturer = Build.MANUFACTURER.toLowerCase();

	/**
	 * 是否是三星机型
	 */
	public static boolean isSamsung(){
		return manufacturer.contains("samsung");
	}

	/**
	 * Slots hold the kernel version (the third whitespace token of the first line of
	 * /proc/version), the release, the model and the display id. Any slot not reached before an
	 * exception keeps the text "null".
	 */
	private static String[] getSystemInfo(){
		String[] array = {"null", "null", "null", "null"};

		try{
			BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 8192);
			String line = reader.readLine();

			String[] tokens = line.split("\\s+");
			if (tokens.length > 2){
				array[0] = tokens[2];
			}
			reader.close();
			array[1] = Build.VERSION.RELEASE;
			array[2] = Build.MODEL;
			array[3] = Build.DISPLAY;
		}
		catch (Exception localException){
		}

		return array;
	}

	public static boolean isHuawei(){

		String manufacturer = Build.MANUFACTURER.toLowerCase();

		try{
			String[] systemInfo = getSystemInfo();

			//检查机型名称中是否包含huawei
			if (systemInfo[2].toLowerCase().contains("huawei")){
				return true;
			}else if (manufacturer != null){
				if (manufacturer.equalsIgnoreCase("huawei")){
					return true;
				}
			}else{
				return false;
			}

		}catch (Exception localException){
			if (manufacturer.contains("huawei")){
				return true;
			}else
				return false;
		}
		return false;
	}

	/**
	 * 是否是oppo机型
	 */
	public static boolean isOppo(){
		return Build.BRAND.toLowerCase().contains("oppo");
	}
	/**
	 * 是否是oppox9007
	 */
	public static boolean isOppoX9007(){
		String[] systemInfo = getSystemInfo();
		return isOppo() && systemInfo[2].toLowerCase().contains("x9007");
	}

	public static boolean isVivo(){
		return Build.BRAND.toLowerCase().contains("vivo");
	}
	/**
	 * 是否是oppo ROM3.0 以上版本
	 */
	public static boolean isOppoRomV3OrLater(){
		String opporom = SystemPropUtils.get("ro.build.version.opporom", "unkonw");
		String brand = android.os.Build.BRAND;
		if (opporom == null)
			return false;

		if (brand == null || !brand.toLowerCase().equalsIgnoreCase("oppo"))
			return false;

		// Example: "V3.0" splits into "V3" and "0". "V3" starts with v and its digits parse to 3,
		// so the result is true. "V2.1" gives 2 and false.
		String[] support = opporom.split("\\.");
		if (support.length <= 0)
			return false;

		if (!support[0].toLowerCase().startsWith("v"))
			return false;

		if (support[0].length() < 2)
			return false;
		try {
			int version = Integer.parseInt(support[0].substring(1, support[0].length()));
			boolean isOppoRomV3OrLater = version >= 3;
			return isOppoRomV3OrLater;
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 是否是vivo ROM2.5 以上版本
	 */
	public static boolean isVivoRomV25OrLater() {
		try {
			String vivorom = SystemPropUtils.get("ro.vivo.rom.version", "unkonw");
			String brand = android.os.Build.BRAND;
			if (vivorom == null)
				return false;

			if (brand == null || !brand.toLowerCase().equalsIgnoreCase("vivo"))
				return false;

			// The property is expected as rom_major.minor; for example "rom_2.5" yields major 2
			// and minor 5.
			String[] support = vivorom.split("\\_");
			//格式为：Rom_version
			if (support.length < 2)
				return false;

			if (!support[0].toLowerCase().startsWith("rom"))
				return false;

			String [] versionParts = support[1].split("\\.");
			if (versionParts.length < 2)
				return false;
			int internalVer = Integer.parseInt(versionParts[0]);
			int externalVer = Integer.parseInt(versionParts[1]);
			// True when major is above 2, or major is 2 and minor is at least 5. So rom_2.5 and
			// rom_3.0 pass, and rom_2.4 fails.
			boolean isVivoRomV25OrLater = (internalVer >= 2) && (!(internalVer == 2) || !(externalVer < 5));
			return isVivoRomV25OrLater;
		} catch ( Exception e){
			e.printStackTrace();
			return false;
		}


	}
	/**
	 * 是否是魅族机型
	 */
	public static boolean isMeizu() {
		String brand = android.os.Build.BRAND;
		if (brand == null)
			return false;
		return brand.toLowerCase().equals("meizu");
	}

	public static boolean isEmui(){
		// Compares the ROM name with EmotionUI exactly, case included.
		return TextUtils.equals(RomInfoProvider.getRomName(), "EmotionUI");
	}


}
