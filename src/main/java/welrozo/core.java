/*
 * Gives a Java class whose main, equals, toString, hashCode and clone pass the call on to
 * functions held in private Vars of the welrozo.core Clojure namespace. The static initializer
 * loads that namespace first so those Vars can be bound. Each method reads its Var at call time,
 * so a redefined function takes effect without reloading the class. An unbound Var or a nil value
 * falls back to Object's behaviour, except in main, which throws instead.
 */
package welrozo;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * WelroZo's core object.
 */
public class core {

    /**
     * internPrivate finds or creates each Var once here; only the function inside is looked up on
     * every call.
     */
    private static final Var mainVar =
        Var.internPrivate("welrozo.core", "-main");

    private static final Var equalsVar =
        Var.internPrivate("welrozo.core", "-equals");

    private static final Var toStringVar =
        Var.internPrivate("welrozo.core", "-toString");

    private static final Var hashCodeVar =
        Var.internPrivate("welrozo.core", "-hashCode");

    private static final Var cloneVar =
        Var.internPrivate("welrozo.core", "-clone");

    static {
        try {
            // Loads the welrozo.core namespace so the Vars above get bound; any load failure
            // surfaces from class initialization.
            clojure.lang.Util.loadWithClass("/welrozo/core", core.class);
        }
        catch (final Throwable e) {
            throw rethrow(e);
        }
    }


    @Override
    public boolean equals(Object that) {
        final Object fn = equalsVar.isBound() ? equalsVar.get() : null;

        if (fn != null) {
            // The function must return a Boolean: nil gives a NullPointerException and any other
            // type a ClassCastException.
            return ((Boolean)((IFn)fn).invoke(this, that)).booleanValue();
        }
        else {
            return super.equals(that);
        }
    }

    @Override
    public String toString() {
        final Object fn = toStringVar.isBound() ? toStringVar.get() : null;

        if (fn != null) {
            return (String)((IFn)fn).invoke(this);
        }
        else {
            return super.toString();
        }
    }

    @Override
    public int hashCode() {
        final Object fn = hashCodeVar.isBound() ? hashCodeVar.get() : null;

        if (fn != null) {
            // Any Number is accepted and narrowed, so a Long of 4294967297 yields 1.
            return ((Number)((IFn)fn).invoke(this)).intValue();
        }
        else {
            return super.hashCode();
        }
    }

    @Override
    public Object clone() {
        final Object fn = cloneVar.isBound() ? cloneVar.get() : null;

        if (fn != null) {
            return ((IFn)fn).invoke(this);
        }
        else {
            try {
                // The class does not implement Cloneable, so this always throws, and rethrow
                // passes that exception on unchecked.
                return super.clone();
            }
            catch (final CloneNotSupportedException e) {
                throw rethrow(e);
            }
        }
    }

    public static void main(String[] args) {
        final Object fn = mainVar.isBound() ? mainVar.get() : null;

        // The args array is spread into separate arguments, and an empty array becomes a call with
        // no arguments.
        if (fn != null) {
            ((IFn)fn).applyTo(RT.seq(args));
        }
        else {
            throw new UnsupportedOperationException("welrozo.core/-main not defined");
        }
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is, even when
        // it is checked.
        throw (T) thrown;
    }
}
