/*
 * Stand-in for the parts of the Android host that Robolectric leaves out: it creates the services
 * that the app starts or binds and hands their binders to the bindings, opens the activities that
 * the app starts (with a result for those started for one), closes those that finish, and lets
 * the main looper, the delayed messages and the app's own threads run. Used by the start runner
 * and the tests; it is not part of the app.
 */
package com.zalvelio.www.homsence.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;

import com.zalvelio.www.homsence.ble.MainService;
import com.zalvelio.www.homsence.ble.proxy.CallbackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class AndroidHost {

    /** Services that the app binds: Android creates one on the first bind that needs it. */
    private static final Class<?>[] BOUND = {CallbackService.class, MainService.class};

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Opened> activities = new ArrayList<>();
    private int startId;

    private static class Opened {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;

        Opened(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    public AndroidHost() {
        for (final Class<?> cls : BOUND) {
            // The binding gets the service's own binder through this one, which creates the
            // service when the binding first asks for its interface.
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                    new ComponentName(app, cls), new Binder() {
                        @Override
                        public IInterface queryLocalInterface(String descriptor) {
                            Intent intent = new Intent(app, cls);
                            return running(cls, intent).get().onBind(intent).queryLocalInterface(descriptor);
                        }
                    });
        }
    }

    /** Opens an activity as the launcher does, then lets what it starts run; gives the activity opened. */
    public <T extends Activity> T launch(Class<T> cls) {
        Activity activity = open(new Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
        settle();
        return cls.cast(activity);
    }

    /** The activity on top, or null when none is open. */
    public Activity current() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls);
        return controller == null ? null : (T) controller.get();
    }

    /** Runs the app without waiting: what is due now on the main thread, and what it starts. */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            // one message at a time, so that what the app starts is there before its next message
            if (!step()) {
                if (looper.isIdle()) {
                    return;
                }
                looper.runOneTask();
            }
        }
    }

    /** Lets the given time pass, on the clock of the main looper and for the app's threads. */
    public void advance(long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            settle();
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        settle();
    }

    /** Closes every open activity and stops every service, as Android does when the app ends. */
    public void shutdown() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).controller.get().finish();
        }
        settle();
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
    }

    private boolean step() {
        Intent started = shadowApp.getNextStartedService();
        if (started != null) {
            running(classOf(started), started).withIntent(started).startCommand(0, ++startId);
            return true;
        }
        Intent stopped = shadowApp.getNextStoppedService();
        if (stopped != null) {
            Class<?> cls = classOf(stopped);
            ServiceController<? extends Service> controller = services.remove(cls);
            if (controller != null) {
                controller.destroy();
            }
            return true;
        }
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : services.entrySet()) {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                services.remove(entry.getKey()).destroy();
                return true;
            }
        }
        // Robolectric hands back the newest first; they open in the order the app started them.
        List<ShadowActivity.IntentForResult> opening = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowApp.getNextStartedActivityForResult()) != null; ) {
            shadowApp.getNextStartedActivity();
            opening.add(0, next);
        }
        Activity caller = current();
        for (ShadowActivity.IntentForResult forResult : opening) {
            // A system screen (no component, e.g. Bluetooth's enable request) is not the app's:
            // its caller waits for the result the runner or test gives it.
            if (forResult.intent.getComponent() != null) {
                open(forResult.intent, caller, forResult.requestCode);
            }
        }
        if (!opening.isEmpty()) {
            return true;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Opened opened = activities.get(i);
            Activity activity = opened.controller.get();
            if (activity.isFinishing()) {
                boolean wasTop = i == activities.size() - 1;
                activities.remove(i);
                opened.controller.pause().stop().destroy();
                if (opened.caller != null && opened.requestCode >= 0) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(opened.caller).callOnActivityResult(opened.requestCode,
                            shadow.getResultCode(), shadow.getResultIntent());
                }
                if (wasTop && !activities.isEmpty()) {
                    activities.get(activities.size() - 1).controller.restart().resume();
                }
                return true;
            }
        }
        return false;
    }

    private Activity open(Intent intent, Activity caller, int requestCode) {
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).controller.pause().stop();
        }
        Class<? extends Activity> cls = classOf(intent).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        activities.add(new Opened(controller, caller, requestCode));
        controller.setup();
        return controller.get();
    }

    /** The service's controller, creating the service when it is not running. */
    private ServiceController<? extends Service> running(Class<?> cls, Intent intent) {
        ServiceController<? extends Service> controller = services.get(cls);
        if (controller == null) {
            controller = Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
            services.put(cls, controller);
        }
        return controller;
    }

    private Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
