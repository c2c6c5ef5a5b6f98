/*
 * Checks a license file on disk and reports problems to the user by dialog. verifyLicenseFile
 * reads the file through LicenseClient and passes the parsed license to validateLicense.
 * validateLicense runs the library's default validator with a module-name rule. Any exception
 * along the way ends in the same invalid-license dialog.
 */
package com.zaltetia.android.maps.license;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zaltetia.android.maps.unit.Ut;
import com.zaltetia.srvlic.android.ILicense;
import com.zaltetia.srvlic.android.LicenseClient;
import com.zaltetia.srvlic.android.LicenseUtil;
import com.zaltetia.srvlic.android.LicenseValidatingException;
import com.zaltetia.srvlic.android.licensevalidate.DefaultLicenseValidator;
import com.zaltetia.srvlic.android.licensevalidate.ValidatorException;
import com.zaltetia.srvlic.android.licensevalidate.name.IModuleNameComparer;

import java.io.File;
import java.io.FileInputStream;

/**
 * 授权验证工具
 */
public class LicenseHelper {
	
	/**
	 * 判断本地的授权文件是否有效
	 * @param context 上下文
	 * @param licenseDir 授权文件
	 */
	public static void verifyLicenseFile(Activity context,String licenseDir){
		try {
			LicenseClient licenseClient = new LicenseClient();
			File file = new File(licenseDir);
			// A missing file gets its own message, while parse or validation failures fall through
			// to the catch below.
			if(file.exists()){//判断授权文件是否存在
				ILicense license = licenseClient.getLicense(new FileInputStream(file));//获取授权实体
				validateLicense(context,license);//验证
			}else{
				Ut.showDialog(context, "许可文件不存在！");
			}
		} catch (Exception e) {
			Ut.showDialog(context, "许可文件无效！");
		}
	}

	/**
	 * 通过LicenseUtil验证授权
	 */
	private static void checkLicenseUtil(Context context,ILicense license) throws LicenseValidatingException{
		boolean result = new LicenseUtil().isValid(context,
                license.getLicenseRequest(),
                "EzServerClient4Android");
        Log.i("INFO", "接口1认证通过...完成，结果：" + result);
	}

	/**
	 * 通过DefaultLicenseValidator验证授权
	 */
	static void validateLicense(Context context,ILicense license) throws ValidatorException{
		DefaultLicenseValidator defaultValidator = new DefaultLicenseValidator(context);

		defaultValidator.setNameComparer(new IModuleNameComparer() {
			@Override
			public boolean isLegalModuleName(String moduleName) {
				// Only this module name is accepted, compared without regard to case.
				if("EzServiceClient4Android".equalsIgnoreCase(moduleName))
					return true;
				else
					return false;
			}
		});
		// Failure comes back as an exception from validate, and the success log is reached only
		// when it returns.
		defaultValidator.validate(license.getLicenseRequest());
		Log.i("INFO", "认证通过...完成");
	}
}
