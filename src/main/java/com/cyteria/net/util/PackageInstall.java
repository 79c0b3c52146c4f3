/*
 * Installs an APK from a file path by one of two independent routes: running the shell
 * package-manager command and checking what it prints, or calling the hidden installPackage method
 * on the app's PackageManager through reflection. Both methods catch every exception, print the
 * stack trace and report failure as false rather than throwing. Neither method reads or writes the
 * int field.
 */
package com.cyteria.net.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PackageInstall {
    private static final String TAG = "PackageInstall";

    private int mSessionId;

    /**
     * Returns true only when the collected standard output equals "success", ignoring case. Error
     * output is gathered but never affects the result, and an exception, empty output or any other
     * text gives false.
     */
    public boolean installAppByAndroidCmd(String pkgName,String srcPath) {
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        String result = "";
        StringBuilder errorMsg = new StringBuilder();
        StringBuilder successMsg = new StringBuilder();
        // Runs "pm install" with pkgName as the installer package and replaces an existing install
        try {
            process = new ProcessBuilder("pm", "install", "-i", pkgName, "-r", srcPath).start();

            inIs = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inIs));

            errIs = process.getErrorStream();
            BufferedReader errBufferedReader = new BufferedReader(new InputStreamReader(errIs));

            // Lines are appended with no separator, so two output lines "a" and "Success" become
            // "aSuccess", which does not match.
            while ((result = bufferedReader.readLine()) != null) {
                successMsg.append(result);
            }
            while ((result = errBufferedReader.readLine()) != null) {
                errorMsg.append(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This cleanup runs even after a failure: whichever streams were opened are closed and
            // the process is destroyed.
            try {
                if (inIs != null) {
                    inIs.close();
                }
                if (errIs != null) {
                    errIs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        if (!TextUtils.isEmpty(successMsg.toString())) {
            return successMsg.toString().equalsIgnoreCase("success");
        }
        return successMsg.toString().equalsIgnoreCase("success");

    }
    /**
     * True means only that the reflective call returned without throwing, not that any install
     * result reached the observer. A missing class or method, an access failure or an exception
     * from the call itself gives false.
     */
    public boolean installPackage(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            Class<? extends PackageManager> pmClass = pm.getClass();

            File apkFile = new File(apkPath);

            // From API 21 a PackageInstallObserver built through its no-argument constructor is
            // passed. Below that, the signature is looked up with the IPackageInstallObserver type
            // and null is passed as the observer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Class<?> installPackageObserverClass =
                        Class.forName("android.app.PackageInstallObserver");
                Constructor<?> installPackageObserverConstructor =
                        installPackageObserverClass.getDeclaredConstructor();
                installPackageObserverConstructor.setAccessible(true);
                Object observer = installPackageObserverConstructor.newInstance();

                // getDeclaredMethod searches only the concrete class returned by
                // getPackageManager, not its superclasses.
                Method installPackageMethod = pmClass.getDeclaredMethod(
                        "installPackage",
                        Uri.class,
                        installPackageObserverClass,
                        int.class,
                        String.class
                );
                installPackageMethod.setAccessible(true);

                // Arguments are the file Uri, the observer, the flag value 2 and a null String.
                installPackageMethod.invoke(pm, Uri.fromFile(apkFile), observer, 2, null);
            } else {
                Method installPackageMethod = pmClass.getDeclaredMethod(
                        "installPackage",
                        Uri.class,
                        Class.forName("android.content.pm.IPackageInstallObserver"),
                        int.class,
                        String.class
                );
                installPackageMethod.setAccessible(true);

                installPackageMethod.invoke(pm, Uri.fromFile(apkFile), null, 2, null);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
