/*
 * Answers update checks by comparing version strings lexically, and serves newestApk for any /apk/
 * path.
 */
package standin;

import org.json.JSONObject;

/**
 * Stand-in for the secure-pay service's update host (Constant.server_url): a newer version than
 * the one asked about is offered for download at /apk/.
 */
public final class UpdateStandIn {

    /** The newest version; null offers none. */
    public static String newestVersion = null;
    /** What /apk/ serves. */
    public static byte[] newestApk = new byte[0];

    static final StandIns.Handler HANDLER = new StandIns.Handler("ISO-8859-1") {
        String handle(String path, String body) throws Exception {
            if (path.startsWith("/apk/")) {
                return new String(newestApk, "ISO-8859-1");
            }
            String version = new JSONObject(body).optString("version");
            boolean newer = newestVersion != null && newestVersion.compareTo(version) > 0;
            return new JSONObject().put("needUpdate", newer)
                    .put("updateUrl", "https://msp.alipay.com/apk/" + newestVersion).toString();
        }
    };
}
