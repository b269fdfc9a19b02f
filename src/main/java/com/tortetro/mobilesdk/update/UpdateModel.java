/*
 * Holds one update record and fills it by reflection from a JSON array, using a map from field
 * name to array index to pick the slot for each declared field. toString also walks the declared
 * fields by reflection and prints each name with its value, one per line. Both depend on
 * getDeclaredFields, so adding, renaming or retyping a field changes what is read from the array
 * and what is printed.
 */
package com.tortetro.mobilesdk.update;

import com.tortetro.sdkcore.util.LogUtil;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONArray;

public class UpdateModel {
	/**
	 * Field names must match keys in the fieldMap passed to createFromJsonArray. The reflective
	 * fill only handles String, Integer and Long types.
	 */
	private Integer cUpdate;
	private Integer cPatch;
	private Integer nAppId;
	private String sAppName;
	private String cAppType;
	private String cIcon;
	private Long iVersionCode;
	private String sUpdateDesc;
	private String cVersionName;
	private String cPackage;
	private String cDownloadUrl;
	private Integer iSize;
	private String cMd5;
	private String cPreMd5;
	private String cFlowFree;
	private String cDiffUrl;
	private Integer iDiffSize;
	private String cDiffMd5;

	public Integer getcUpdate() {
		return cUpdate;
	}

	public void setcUpdate(Integer cUpdate) {
		this.cUpdate = cUpdate;
	}

	public Integer getcPatch() {
		return cPatch;
	}

	public void setcPatch(Integer cPatch) {
		this.cPatch = cPatch;
	}

	public Integer getnAppId() {
		return nAppId;
	}

	public void setnAppId(Integer nAppId) {
		this.nAppId = nAppId;
	}

	public String getsAppName() {
		return sAppName;
	}

	public void setsAppName(String sAppName) {
		this.sAppName = sAppName;
	}

	public String getcAppType() {
		return cAppType;
	}

	public void setcAppType(String cAppType) {
		this.cAppType = cAppType;
	}

	public String getcIcon() {
		return cIcon;
	}

	public void setcIcon(String cIcon) {
		this.cIcon = cIcon;
	}

	public Long getiVersionCode() {
		return iVersionCode;
	}

	public void setiVersionCode(Long iVersionCode) {
		this.iVersionCode = iVersionCode;
	}

	public String getsUpdateDesc() {
		return sUpdateDesc;
	}

	public void setsUpdateDesc(String sUpdateDesc) {
		this.sUpdateDesc = sUpdateDesc;
	}

	public String getcVersionName() {
		return cVersionName;
	}

	public void setcVersionName(String cVersionName) {
		this.cVersionName = cVersionName;
	}

	public String getcPackage() {
		return cPackage;
	}

	public void setcPackage(String cPackage) {
		this.cPackage = cPackage;
	}

	public String getcDownloadUrl() {
		return cDownloadUrl;
	}

	public void setcDownloadUrl(String cDownloadUrl) {
		this.cDownloadUrl = cDownloadUrl;
	}

	public Integer getiSize() {
		return iSize;
	}

	public void setiSize(Integer iSize) {
		this.iSize = iSize;
	}

	public String getcMd5() {
		return cMd5;
	}

	public void setcMd5(String cMd5) {
		this.cMd5 = cMd5;
	}

	public String getcPreMd5() {
		return cPreMd5;
	}

	public void setcPreMd5(String cPreMd5) {
		this.cPreMd5 = cPreMd5;
	}

	public String getcFlowFree() {
		return cFlowFree;
	}

	public void setcFlowFree(String cFlowFree) {
		this.cFlowFree = cFlowFree;
	}

	public String getcDiffUrl() {
		return cDiffUrl;
	}

	public void setcDiffUrl(String cDiffUrl) {
		this.cDiffUrl = cDiffUrl;
	}

	public Integer getiDiffSize() {
		return iDiffSize;
	}

	public void setiDiffSize(Integer iDiffSize) {
		this.iDiffSize = iDiffSize;
	}

	public String getcDiffMd5() {
		return cDiffMd5;
	}

	public void setcDiffMd5(String cDiffMd5) {
		this.cDiffMd5 = cDiffMd5;
	}

	@Override
	public String toString() {
		// Each field becomes one line such as cPatch::null, because wrapper fields that were never
		// set print as null.
		StringBuffer sb = new StringBuffer();
		Class<?> cls = this.getClass();
		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			try {
				sb.append(field.getName() + "::" + field.get(this) + "\n");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Always returns a model, even if every field fails. Each failure is logged, and that field
	 * stays null.
	 */
	public static UpdateModel createFromJsonArray(JSONArray diffJsonObj,
			Map<String, Integer> fieldMap) {
		UpdateModel model = new UpdateModel();
		Class<?> cls = model.getClass();
		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			// The type string is matched by suffix; for example, "class java.lang.Integer" ends
			// with "Integer", so wrapper and primitive fields share a branch. Fields of any other
			// type are skipped.
			String type = field.getType().toString();
			String name = field.getName();

			try {
				if (type.endsWith("String")) {
					// If the name has no entry in fieldMap, the null Integer is unboxed for the
					// int index and throws, and the catch below logs it.
					field.set(model, diffJsonObj.getString(fieldMap.get(name)));
				} else if (type.endsWith("Integer") || type.endsWith("int")) {
					field.set(model, diffJsonObj.getInt(fieldMap.get(name)));
				} else if (type.endsWith("Long") || type.endsWith("long")) {
					field.set(model, diffJsonObj.getLong(fieldMap.get(name)));
				}
			} catch (Exception e) {
				LogUtil.w("UpdateModel", "name: " + name);
				LogUtil.w("UpdateModel", e.getMessage());
			}
		}
		return model;
	}
}
