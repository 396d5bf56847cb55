package kotlinx.coroutines.g0;

import java.util.concurrent.RejectedExecutionException;

import kotlinx.coroutines.x;

/**
 * Dispatcher that runs tasks on a scheduler built from the pool sizes, keep-alive and name given
 * to the constructor.
 */
public class d_2 extends x {
    private final int c;
    private final int d;
    private final long e;
    private final String f;
    private b b_3;

    public d_2(int corePoolSize, int maxPoolSize, String schedulerName) {
        this(corePoolSize, maxPoolSize, l.d, schedulerName);
    }

    // Kotlin default-arguments constructor: each set mask bit selects the default value
    public d_2(int corePoolSize, int maxPoolSize, String schedulerName, int mask, i.x.d.g_2 marker) {
        this((mask & 1) != 0 ? l.b : corePoolSize, (mask & 2) != 0 ? l.c : maxPoolSize, (mask & 4) != 0 ? "DefaultDispatcher" : schedulerName);
    }

    public d_2(int corePoolSize, int maxPoolSize, long idleKeepAliveNanos, String schedulerName) {
        this.c = corePoolSize;
        this.d = maxPoolSize;
        this.e = idleKeepAliveNanos;
        this.f = schedulerName;
        // The scheduler is created once here, so the four fields must be set before this call.
        this.b_3 = N();
    }

    private final b N() {
        return new b(this.c, this.d, this.e, this.f);
    }

    @Override
    public void L(i.u.f_2 context, Runnable runnable) {
        try {
            // Tasks the scheduler rejects are not lost; the catch below reroutes them.
            b.L(this.b_3, runnable, null, false, 6, null);
        } catch (RejectedExecutionException e) {
            // the scheduler refused the task: hand it to the fallback executor
            kotlinx.coroutines.m.h.L(context, runnable);
        }
    }

    /**
     * Same rejection fallback as L, but the task is first wrapped with its task context before
     * being queued elsewhere.
     */
    public final void O(Runnable runnable, j_2 taskContext, boolean tailDispatch) {
        try {
            this.b_3.F(runnable, taskContext, tailDispatch);
        } catch (RejectedExecutionException e) {
            // the scheduler refused the task: enqueue it on the fallback executor
            kotlinx.coroutines.m.h.c0(this.b_3.z(runnable, taskContext));
        }
    }
}
