package app.util;

/**
 * Ground-station models whose video and data addresses are fixed by the plane type. The models are
 * the ones the status bar names (MK15, MK32).
 */
public class DeviceModels {

    public static boolean isSupportedModel(String model) {
        return "MK15".equals(model) || "MK32".equals(model);
    }
}
