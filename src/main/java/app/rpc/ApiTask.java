/*
 * Runs one of two listener operations against an n_2 manager and reports the outcome through a
 * TaskCompletionSource. Kind 0 passes manager.f and the callback to s, reached from the v_2
 * target, and then stores the target in manager.j under its holder's key c. Kind 1 removes the
 * entry for the h_2 target from manager.j and calls s through the removed registration's b field,
 * or completes the callback with false if no entry was stored. runSafely is the entry point and
 * routes failures to the callback.
 */
package app.rpc;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class ApiTask extends r_2 {
    public final N1.TaskCompletionSource callback;
    // 0: target is a v_2 to put into the manager's map, 1: target is the h_2 key to remove
    public int kind;
    public Object target;

    /**
     * Only the type is set here; kind keeps its default 0 and target stays null.
     */
    public ApiTask(int type, N1.TaskCompletionSource taskCompletionSource) {
        super(type);
        this.callback = taskCompletionSource;
    }

    /**
     * Type 3 is paired with kind 0, so the kind-0 branches can cast target to v_2.
     */
    public ApiTask(v_2 registration, N1.TaskCompletionSource taskCompletionSource) {
        super(3);
        this.kind = 0;
        this.target = registration;
        this.callback = taskCompletionSource;
    }

    /**
     * Type 4 is paired with kind 1; target is the h_2 key looked up in manager.j.
     */
    public ApiTask(h_2 listenerKey, N1.TaskCompletionSource taskCompletionSource) {
        super(4);
        this.kind = 1;
        this.target = listenerKey;
        this.callback = taskCompletionSource;
    }

    @Override // app.rpc.r_2
    public final void applyState(L0.e_2 tracker, boolean z) {
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override // app.rpc.r_2
    public final n1.c_2[] getFeatures(n_2 manager) {
        switch (this.kind) {
            case 0:
                ((v_2) this.target).a.getClass();
                return null;
            default:
                v_2 registration = (v_2) manager.j.get((h_2) this.target);
                return null;
        }
    }

    @Override // app.rpc.r_2
    public final boolean isEnabled(n_2 manager) {
        // Kind 0 is true once registration.a is non-null, because getClass throws otherwise; kind
        // 1 is true only if manager.j already holds an entry for the key.
        switch (this.kind) {
            case 0:
                ((v_2) this.target).a.getClass();
                return true;
            default:
                return manager.j.get((h_2) this.target) != null;
        }
    }

    @Override // app.rpc.r_2
    public final void onFailure(Status status) {
        this.callback.c(new o1.d_2(status));
    }

    @Override // app.rpc.r_2
    public final void onException(RuntimeException runtimeException) {
        this.callback.c(runtimeException);
    }

    @Override // app.rpc.r_2
    public final void runSafely(n_2 manager) throws DeadObjectException {
        // DeadObjectException fails the callback and is then rethrown to the caller; other
        // RemoteExceptions only fail it, through r_2.g and onFailure; runtime errors fail it
        // unchanged.
        try {
            executeTask(manager);
        } catch (DeadObjectException e) {
            onFailure(r_2.g(e));
            throw e;
        } catch (RemoteException e2) {
            onFailure(r_2.g(e2));
        } catch (RuntimeException e3) {
            onException(e3);
        }
    }

    private final void dismissEvent(L0.e_2 tracker, boolean z) {
    }

    private final void dismissEventSilently(L0.e_2 tracker, boolean z) {
    }

    public final void executeTask(n_2 manager) throws RemoteException {
        switch (this.kind) {
            case 0:
                L0.ListenerMethod registerMethod = ((v_2) this.target).a;
                o1.c_2 client = manager.f;
                N1.TaskCompletionSource taskCompletionSource = this.callback;
                ((L0.e_2) ((m1.n_2) registerMethod.g).f).s(client, taskCompletionSource);
                // The target is stored only when the holder's c is non-null; without it, a later
                // kind-1 task finds no entry and completes with false.
                if (((S.f_2) ((v_2) this.target).a.f).c != null) {
                    manager.j.put((h_2) ((S.f_2) ((v_2) this.target).a.f).c, (v_2) this.target);
                    break;
                }
                break;
            default:
                // Removal comes first, so a second kind-1 task for the same key completes with
                // false instead of calling s again.
                v_2 registration = (v_2) manager.j.remove((h_2) this.target);
                N1.TaskCompletionSource taskCompletionSource2 = this.callback;
                if (registration != null) {
                    ((C1.b_2) ((m1.n_2) registration.b.f).g).s(manager.f, taskCompletionSource2);
                    S.f_2 holder = (S.f_2) registration.a.f;
                    holder.b = null;
                    holder.c = null;
                    break;
                } else {
                    taskCompletionSource2.d(Boolean.FALSE);
                    break;
                }
        }
    }
}
