/*
 * Runs ApiTask once with a registration and twice with its key against one manager. It checks that
 * the task results, manager.j and PlayServices.listeners() change together.
 */
package app.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import playservices.PlayServices;

/** ApiTask registers a listener registration with the service and the manager, and removes it by key. */
@RunWith(RobolectricTestRunner.class)
public class ApiTaskTest {
    @Test
    public void registersUnregistersAndAnswersFalseForUnknownKey() throws Exception {
        // PlayServices is reset first so the later emptiness checks see only this test's listener.
        PlayServices.reset();
        n_2 manager = new n_2(new o1.c_2(RuntimeEnvironment.getApplication()));
        Object listener = new Object();
        S.f_2 holder = new S.f_2(listener, "LocationListener");
        h_2 key = (h_2) holder.c;
        m1.n_2 methods = new m1.n_2(new L0.e_2(holder), new C1.b_2(key));
        v_2 registration = new v_2(new L0.ListenerMethod(holder, methods), new L0.ListenerMethod(methods, null));

        N1.TaskCompletionSource registered = new N1.TaskCompletionSource();
        // Registering completes the task. It stores the registration in manager.j and the listener
        // in PlayServices, both under the key taken from holder.c.
        new ApiTask(registration, registered).runSafely(manager);
        assertTrue(registered.getTask().isSuccessful());
        assertSame(registration, manager.j.get(key));
        assertSame(listener, PlayServices.listeners().get(key));

        N1.TaskCompletionSource removed = new N1.TaskCompletionSource();
        // Removing by key answers TRUE, empties both maps and sets holder.c to null. A second
        // removal with the same key finds nothing and answers FALSE.
        new ApiTask(key, removed).runSafely(manager);
        assertEquals(Boolean.TRUE, removed.getTask().getResult());
        assertTrue(manager.j.isEmpty());
        assertTrue(PlayServices.listeners().isEmpty());
        assertNull(holder.c);

        N1.TaskCompletionSource unknown = new N1.TaskCompletionSource();
        new ApiTask(key, unknown).runSafely(manager);
        assertEquals(Boolean.FALSE, unknown.getTask().getResult());
    }
}
