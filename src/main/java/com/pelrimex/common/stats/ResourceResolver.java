/*
 * Resolves an Android resource id by reflection on packageName.R from a string such as
 * "layout.common_dialog_content". The part before the last dot picks a nested R class, matched
 * ignoring case. The part after it names a public static final field, whose int value is returned.
 * Any failure is logged and returns -1.
 */
package com.pelrimex.common.stats;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * 资源解析工具。
 * 
 */
public final class ResourceResolver {

	/**
	 * 获取R资源的值。
	 * <p>
	 * 直接通过资源ID文字串获得其值。
	 * <p>
	 * 对于传入的strResId参数，通常不需要加上packageName，例如R.id.isdtv_tv_ch_item_layout
	 * 只需要为: id.isdtv_tv_ch_item_layout 这样的字符串即可。
	 * 
	 * </p>
	 * 
	 * @param strResId
	 *            资源ID字符串，必须包含资源的类或者结构及名称，例如R.id.ability,传入的字符串就是id.ability
	 * @param packageName
	 *            程序的包名
	 * 
	 * @return 资源的int值，出错时返回-1。
	 */
	public static int getResourceId(final String strResId, final String packageName) {

		if (strResId == null || strResId.trim().length() == 0) {
			Log.w("PelrimexAndroidCommon", "资源ID为空，无法查找资源！");
			return -1;
		}

		// For "R.id.ability", resName is "ability" and rcName is "R.id". The step below strips
		// everything up to the first dot, giving "id". A string with no dot leaves rcName null.
		int rcdIndex = strResId.lastIndexOf('.');

		String resName = rcdIndex > 0 ? strResId.substring(rcdIndex + 1) : strResId;
		String rcName = rcdIndex > 0 ? strResId.substring(0, rcdIndex) : null;
		Class classRC = null;

		if (rcName != null && rcName.indexOf('.') > 0) {
			rcName = rcName.substring(rcName.indexOf('.') + 1);
		}

		try {
			classRC = Class.forName(packageName + ".R");
		} catch (ClassNotFoundException e) {
			Log.e("PelrimexAndroidCommon", "找不到资源类" + packageName + ".R", e);
			return -1;
		}

		// If no nested class matches, classRC stays R itself, and its own fields are searched.
		if (rcName != null) {
			Class[] subClses = classRC.getDeclaredClasses();

			for (Class subCls : subClses) {
				if (subCls.getSimpleName().equalsIgnoreCase(rcName)) {
					classRC = subCls;
					break;
				}
			}
		} else {
			// With no prefix, the nested "id" class is searched by default.
			Class[] subClses = classRC.getDeclaredClasses();

			for (Class subCls : subClses) {
				if (subCls.getSimpleName().equalsIgnoreCase("id")) {
					classRC = subCls;
					break;
				}
			}
		}

		if (classRC != null) {
			Field[] fList = classRC.getDeclaredFields();
			boolean found = false;

			for (Field f : fList) {
				// The modifiers must equal exactly 25 (public static final), so fields with any
				// extra modifier are skipped.
				if (f.getModifiers() != 25) { /* public static final == 25 */
					continue;
				}

				if (f.getName().equals(resName)) {
					found = true;
					int ret = 0;

					try {
						ret = f.getInt(classRC);
					} catch (Exception e) {
						Log.w("PelrimexAndroidCommon", "无法获取资源的具体值：" + f.getName());
						// Field names are unique within a class, so a failed read ends with -1.
						// Because found is already true, no "not found" warning is logged.
						continue;
					}

					return ret;
				}

			}

			if (!found) {
				Log.w("PelrimexAndroidCommon", "无法获取资源：" + strResId);
			}
		} else {
			Log.e("PelrimexAndroidCommon", "没有找到包含了\"" + strResId + "\"的合适的资源类，请重新指定！");
		}

		return -1;
	}
}
