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
import android.content.Intent;
import android.os.Looper;

import com.zalvelio.www.homsence.ble.proxy.CallbackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class AndroidHost {

    /** Services that the app only binds: Android creates them on the first bind. */
    private static final Class<?>[] BOUND_ONLY = {CallbackService.class};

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
        for (Class<?> cls : BOUND_ONLY) {
            createService(cls, new Intent(app, cls));
        }
    }

    /** Opens an activity as the launcher does, then lets what it starts run. */
    public <T extends Activity> T launch(Class<T> cls) {
        open(new Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1);
        // the launched one, even when what it starts comes on top
        T launched = cls.cast(current());
        settle();
        return launched;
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
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = step();
        }
    }

    /** Lets the given time pass, on the clock of the main looper and for the app's threads. */
    public void advance(long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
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
            Class<?> cls = classOf(started);
            ServiceController<? extends Service> controller = services.get(cls);
            if (controller == null) {
                controller = createService(cls, started);
            }
            controller.withIntent(started).startCommand(0, ++startId);
            return true;
        }
        Intent stopped = shadowApp.getNextStoppedService();
        if (stopped != null) {
            Class<?> cls = classOf(stopped);
            ServiceController<? extends Service> controller = services.remove(cls);
            if (controller != null) {
                controller.destroy();
            }
            for (Class<?> boundOnly : BOUND_ONLY) {
                if (boundOnly == cls) {
                    createService(cls, new Intent(app, cls));
                }
            }
            return true;
        }
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : services.entrySet()) {
            if (shadowOf(entry.getValue().get()).isStoppedBySelf()) {
                services.remove(entry.getKey()).destroy();
                return true;
            }
        }
        ShadowActivity.IntentForResult forResult = shadowApp.getNextStartedActivityForResult();
        if (forResult != null) {
            shadowApp.getNextStartedActivity();
            // A system screen (no component, e.g. Bluetooth's enable request) is not the app's:
            // its caller waits for the result the runner or test gives it.
            if (forResult.intent.getComponent() != null) {
                open(forResult.intent, current(), forResult.requestCode);
            }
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

    private void open(Intent intent, Activity caller, int requestCode) {
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).controller.pause().stop();
        }
        Class<? extends Activity> cls = classOf(intent).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        activities.add(new Opened(controller, caller, requestCode));
        controller.setup();
    }

    private ServiceController<? extends Service> createService(Class<?> cls, Intent intent) {
        ServiceController<? extends Service> controller =
                Robolectric.buildService(cls.asSubclass(Service.class), intent).create();
        // Later binds to this service get its binder, as Android hands it to each binding.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                intent.getComponent(), controller.get().onBind(intent));
        services.put(cls, controller);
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
