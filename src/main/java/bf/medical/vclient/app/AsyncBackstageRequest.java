package bf.medical.vclient.app;

import bf.medical.vclient.data.HttpRequestManager;

/**
 * Requests the app sends in the background, with no screen waiting for their answer.
 */
public class AsyncBackstageRequest {

    /**
     * Tells the backend the device's push token for the signed-in user.
     */
    public static void umengTokenRefresh(String umengToken) {
        // The user id is empty when nobody is signed in. Nothing waits for the answer.
        HttpRequestManager.refreshUmengToken(umengToken, UserLiveData.getInstance().getUserId(), null);
    }
}
