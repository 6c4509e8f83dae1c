// Stand-in for Pusher Beams (com.pusher:push-notifications-android), whose own dependencies are not served:
// it registers nothing with a server, it keeps the instance id and the device's interests.
package com.pusher.pushnotifications;

import android.content.Context;
import java.util.LinkedHashSet;
import java.util.Set;

public final class PushNotifications {
    private static String instanceId;
    private static final Set<String> interests = new LinkedHashSet<>();

    private PushNotifications() {}

    public static void start(Context context, String id) { instanceId = id; }

    public static void addDeviceInterest(String interest) { interests.add(interest); }

    public static String getInstanceId() { return instanceId; }

    public static Set<String> getDeviceInterests() { return interests; }
}
