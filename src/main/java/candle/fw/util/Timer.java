package candle.fw.util;

import candle.kjr.JR_Utility;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.HashMap;

/**
 * A timer utility class that registers timers which call back through the Timed
 * interface. Timers can be started, suspended, resumed, reset with a new interval
 * and destroyed through operations exposed by this class.
 */
public class Timer
{
    /**
     * The static timer state is not synchronized, so timers should be created and destroyed from a
     * single thread.
     */
    static Unit unit = null;
    static {unit = new Unit("Timer", "candle.fw.util", "1.2");}

    /**
     * Create a new timer. No threads are started until the timer is submitted
     * to startTimer.
     * @param observer The Timed object to call at every timer expiration
     * @param interval The interval (in seconds) between timer expirations
     * @param context The context to pass along with timer expirations
     * @return A unique identifier for the timer
     */
    public static long makeTimer(Timed observer, long interval, Object context)
    {
        Function f = unit.entry(entryOf.Public, "makeTimer(Timed,long,Object)");

        if (observer == null)
            throw new NullPointerException();

        if (interval <= 0)
            throw new IllegalArgumentException("Specified interval is <= zero");

        if (timerMap == null)
            timerMap = new HashMap(JR_Utility.EqualTo, false);

        // Ids start at 1 and are never reused, even after destroyTimer.
        nextTimerId++;
        timerMap.add(new Long(nextTimerId), new TimerObject(nextTimerId, observer, interval, context));

        return f.exitFunction(nextTimerId);
    }

    /**
     * Starts a timer running and arms it against the specified interval.
     * @param timerid The registered timer id (from makeTimer)
     */
    public static void startTimer(long timerid)
    {
        Function f = unit.entry(entryOf.Public, "startTimer(long)");

        TimerObject to = getTimer(timerid);
        if (to != null)
        {
            // The thread is started while holding the lock, and run() then notifies once it has
            // recorded its name, so name is set before startTimer returns. Calling this twice
            // throws IllegalThreadStateException from start().
            synchronized(to)
            {
                to.start();
                try
                {
                    // An interrupted wait is ignored and the timer is still marked active.
                    to.wait();
                }
                catch (InterruptedException ex)
                {
                }

                to.active = true;
            }

            f.exit();
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Suspends a running timer until resume is called.  If called from the
     * timer's own thread, the call has no effect.
     * @param timerid The registered timer id
     */
    public static void suspendTimer(long timerid)
    {
        Function f = unit.entry(entryOf.Public, "suspendTimer(long)");

        TimerObject to = getTimer(timerid);
        if (to != null)
        {
            // The name check keeps a timer from suspending its own thread from inside
            // timerExpired, which would block the callback forever.
            if (!Thread.currentThread().getName().equals(to.name) && to.active)
            {
                to.suspend();
                to.active = false;
            }

            f.exit();
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Resumes a timer which was previously suspended by a call to suspend
     * @param timerid The registered timer id
     */
    public static void resumeTimer(long timerid)
    {
        Function f = unit.entry(entryOf.Public, "resumeTimer(long)");

        TimerObject to = getTimer(timerid);
        if (to != null)
        {
            if (!to.active)
            {
                to.resume();
                to.active = true;
            }

            f.exit();
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Stops and removes a timer.
     * @param timerid The registered timer id
     */
    public static void destroyTimer(long timerid)
    {
        Function f = unit.entry(entryOf.Public, "destroyTimer(long)");

        TimerObject to = getTimer(timerid);
        if (to != null)
        {
            // The thread is stopped before its map entry is removed; an unknown id does nothing
            // here, while the other operations throw.
            to.stop();
            to = null;
            timerMap.remove(new Long(timerid));
        }

        f.exit();
    }

    /**
     * Returns true if the input timer is currently running.
     * @param timerid The registered timer id
     * @return True if the timer thread is alive and not suspended
     */
    public static boolean isTimerActive(long timerid)
    {
        // The trace name differs from the method name, so trace output shows "isTimerRunning".
        Function f = unit.entry(entryOf.Public, "isTimerRunning(long)");

        boolean active = false;
        TimerObject to = getTimer(timerid);
        if (to != null)
            active = (to.isAlive() && to.active);

        return f.exitFunction(active);
    }

    /**
     * Resets the interval for a registered timer. When the next timer expiration time occurs
     * following an invocation of setTimerInterval, the new timer interval will take effect.
     * @param timerid The registered timer id
     * @param interval The new interval in seconds
     */
    public static void setTimerInterval(long timerid, long interval)
    {
        Function f = unit.entry(entryOf.Public, "setTimerInterval(long,long)");

        if (interval <= 0)
            throw new IllegalArgumentException();

        TimerObject to = getTimer(timerid);
        if (to != null)
        {
            // The running thread reads interval only when its next sleep starts, so the current
            // sleep finishes first.
            to.interval = interval;
            f.exit();
        }
        else
        {
            throw new IllegalArgumentException();
        }
    }

    private static TimerObject getTimer(long timerid)
    {
        Function f = unit.entry(entryOf.Private, "getTimer(long)");

        TimerObject timer = null;
        HashMap map = timerMap;

        if (map != null)
        {
            Long lid = new Long(timerid);
            timer = (TimerObject)map.get(lid);
        }

        return (TimerObject)f.exitFunction(timer);
    }

    /**
     * Not meant to be instantiable
     */
    private Timer()
    {
        // Not instantiable
    }

    /**
     * The TimerObject (instances of which will be used as timers)
     */
    private static final class TimerObject extends Thread
    {
        /**
         * Default constructor, not usable.
         */
        private TimerObject()
        {
            // Illegal usage of default constructor
        }

        /**
         * Constructor specifies the attributes of the timer.
         * @param id The registered timer id
         * @param observer The Timed object to call back with timer events
         * @param interval The interval in seconds
         * @param context The object to pass along timer expiration calls
         */
        public TimerObject(long id, Timed observer, long interval, Object context)
        {
            this.id = id;
            this.observer = observer;
            this.interval = interval;
            this.context = context;
            this.active = false;
            // Timers are daemon threads, so they never keep the JVM alive.
            setDaemon(true);
        }

        /**
         * The unique id of this timer
         */
        long id = 0L;

        /**
         * The unique name of this timer (a thread)
         */
        String name = null;

        /**
         * The Timed object to call on timer expirations
         */
        Timed observer = null;

        /**
         * The interval between timer expirations
         */
        long interval = 0;

        /**
         * The context object to pass along at timer expirations
         */
        Object context = null;

        /**
         * True if we are active (started and not suspended)
         */
        boolean active = false;

        /**
         * Runs the timer object until it is stopped.  Upon timer expiration,
         * calls back through the Timed object specified at initialization.
         */
        public void run()
        {
            name = getName();
            synchronized(this)
            {
                // This wakes the caller waiting in startTimer.
                notifyAll();
            }

            while (true)
            {
                try
                {
                    sleep(interval * 1000L);
                }
                catch (InterruptedException ex)
                {
                    // just timer expiration
                }

                // An exception from the observer ends the thread, and the timer then reports
                // inactive.
                observer.timerExpired(id, interval, context);
            }
        }
    }

    /**
     * The next timer id to use for uniqueness
     */
    private static long nextTimerId = 0L;

    /**
     * The map of all timer objects
     */
    private static HashMap timerMap;
}
