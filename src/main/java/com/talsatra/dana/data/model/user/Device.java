/*
 * Gathers a snapshot of the running device and app for Gson to write under the keys named on each
 * field. The Context constructor calls populateDeviceInfo, which reads Build constants, the app's
 * package version, memory figures and a derived device id. It fills every field except deviceWidth
 * and deviceHeight, which keep their initial 0 because nothing here sets them. The no-argument
 * constructor leaves all fields at their defaults for filling through the setters.
 */
package com.talsatra.dana.data.model.user;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class Device {

    @SerializedName(value = "Version")
    private String version;

    @SerializedName(value = "Model")
    private String model;

    @SerializedName(value = "Product")
    private String product;

    @SerializedName(value = "Brand")
    private String brand;

    @SerializedName(value = "Display")
    private String display;

    @SerializedName(value = "Cpu")
    private String cpu;

    @SerializedName(value = "Manufacture")
    private String manufacture;

    @SerializedName(value = "IndustrialDeviceName")
    private String industrialDeviceName;

    @SerializedName(value = "AppVersion")
    private String appVersion;

    @SerializedName(value = "TotalOfRam")
    private long totalOfRam;

    @SerializedName(value = "AvailableOfRam")
    private long availableOfRam;

    @SerializedName(value = "DeviceID")
    private String deviceId;

    @SerializedName(value = "Device_Width")
    private int deviceWidth = 0;

    @SerializedName(value = "Device_Height")
    private int deviceHeight = 0;


    public Device() {
    }

    public Device(Context context) {
        populateDeviceInfo(context);
    }

    /**
     * Derives the id from ANDROID_ID, and the same ANDROID_ID always yields the same id. Prefixing
     * "" turns a null lookup into the text "null" before hashing. The int hashCode is widened with
     * sign extension into the UUID's high 64 bits, so a hash of -1 gives
     * ffffffff-ffff-ffff-0000-000000000000.
     */
    private String computeDeviceId(Context context) {
        String aid = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // the low 64 bits of the id are always zero
        long lowBits = 0;
        return new UUID(aid.hashCode(), lowBits | lowBits << 32).toString();
    }

    private void populateDeviceInfo(Context context) {
        // Joins the release name and the API level with a dash, so release 9 on API 28 gives
        // "9-28".
        setVersion(Build.VERSION.RELEASE + "-" + Build.VERSION.SDK_INT);
        setIndustrialDeviceName(Build.DEVICE);
        setModel(Build.MODEL);
        setProduct(Build.PRODUCT);
        setBrand(Build.BRAND);
        setDisplay(Build.DISPLAY);
        setCpu(Build.HARDWARE);
        setManufacture(Build.MANUFACTURER);
        // If the package lookup fails, the stack trace is printed and appVersion stays null, but
        // the remaining fields are still filled.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            setAppVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // Dividing bytes by 1048576 (2^20) gives whole mebibytes, truncated, so 3221225472 bytes
        // becomes 3072.
        setTotalOfRam(memoryInfo.totalMem / 1048576L);
        setAvailableOfRam(memoryInfo.availMem / 1048576L);
        // The device id depends only on ANDROID_ID, not on any field set above.
        setDeviceId(computeDeviceId(context));
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAvailableOfRam(long availableOfRam) {
        this.availableOfRam = availableOfRam;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setIndustrialDeviceName(String industrialDeviceName) {
        this.industrialDeviceName = industrialDeviceName;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setTotalOfRam(long totalOfRam) {
        this.totalOfRam = totalOfRam;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
