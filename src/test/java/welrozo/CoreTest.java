/*
 * Tests that core's main prints one greeting per argument, or a world greeting with none, and that
 * its Object methods hand calls to vars in the welrozo.core namespace when bound and fall back to
 * Object's identity behaviour when not. run captures printed output through a thread binding of
 * *out*. The second test changes var roots and undoes the changes in finally blocks, so a failed
 * assertion leaves no altered var behind for later tests.
 */
package welrozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;
import java.io.StringWriter;
import org.junit.Test;

public class CoreTest {

    // Runs core.main with Clojure's *out* bound to a StringWriter and returns what it printed.
    private static String run(String... args) {
        final StringWriter out = new StringWriter();
        // The binding is visible only on this thread; popping it in finally keeps the frame from
        // leaking if main throws.
        Var.pushThreadBindings(RT.map(RT.OUT, out));
        try {
            core.main(args);
        }
        finally {
            Var.popThreadBindings();
        }
        return out.toString();
    }

    @Test
    public void mainGreetsEachNameOrTheWorld() {
        assertEquals("Hello, Ada!\nHello, Grace!\n", run("Ada", "Grace"));
        assertEquals("Hello, World!\n", run());
    }

    @Test
    public void objectMethodsHandOnWhereBoundAndFallBackWhereNot() {
        final core first = new core();
        final core second = new core();
        assertTrue(first.equals(first));
        assertFalse(first.equals(second));
        assertEquals(System.identityHashCode(first), first.hashCode());
        assertEquals("welrozo.core@" + Integer.toHexString(first.hashCode()), first.toString());
        try {
            first.clone();
            fail("clone should throw");
        }
        catch (final Exception e) {
            assertTrue(e instanceof CloneNotSupportedException);
        }

        final IFn constantly = RT.var("clojure.core", "constantly");
        final Var toStringVar = RT.var("welrozo.core", "-toString");
        final Var equalsVar = RT.var("welrozo.core", "-equals");
        // constantly yields a function that ignores its arguments, so toString returns "a core"
        // for any receiver.
        toStringVar.bindRoot(constantly.invoke("a core"));
        // This makes equals true even for the distinct second instance.
        equalsVar.bindRoot(constantly.invoke(Boolean.TRUE));
        try {
            assertEquals("a core", first.toString());
            assertTrue(first.equals(second));
        }
        finally {
            toStringVar.unbindRoot();
            equalsVar.unbindRoot();
        }

        final Var mainVar = RT.var("welrozo.core", "-main");
        // The raw root is saved so it can be rebound after the test; without that, later run calls
        // would throw.
        final Object main = mainVar.getRawRoot();
        mainVar.unbindRoot();
        try {
            core.main(new String[0]);
            fail("main should throw without -main");
        }
        catch (final UnsupportedOperationException e) {
            assertEquals("welrozo.core/-main not defined", e.getMessage());
        }
        finally {
            mainVar.bindRoot(main);
        }
    }
}
