/*
 * Tests User's member list, its application and group-permission setters, the static permission
 * cross-reference lookups, and UserManager reauthorization. The cross-reference test registers an
 * anonymous RequestExemplar whose executeRequest throws until a shared flag is set. After that it
 * answers with the first row PortalData holds for the user-admin cross-reference report. This
 * checks that a failed first read is not kept. The last test passes an Authorizer built with
 * java.lang.reflect.Proxy, whose every method returns null.
 */
package candle.fw.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.objectspace.jgl.Array;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import standin.portal.PortalData;

/**
 * A user's memberships, allowed applications and group permissions, and the permissions a
 * permission depends on, read from the server's cross-reference report.
 */
class UserTest
{
    /**
     * These two application strings are only compared as whole values by the tests.
     */
    private static final String HOST_APP = "0W000000000000000000000000000000W0000000000";

    private static final String DB_APP = "00000000800000000000000000000000W0000000000";

    @Test
    void membersOfTheSameNameAreAllKept()
    {
        UserMemberItem operator = new UserMemberItem("operator", "Operator", "");
        UserMemberItem other = new UserMemberItem("oper2", "Operator", "");
        operator.putProperty("DISPLAY_NAME", "Operator");
        other.putProperty("DISPLAY_NAME", "Operator");
        Array items = new Array();
        items.add(operator);
        items.add(other);
        User group = new User("*ADMINS");
        group.setMembers(items);
        // Both members share the display name "Operator", yet both stay listed. "oper2" sorts
        // before "operator" because the character '2' orders before 'a'.
        assertArrayEquals(new String[] { "oper2", "operator" }, group.getMembersList());
    }

    private static Array apps(String app)
    {
        Array apps = new Array();
        apps.add(app);
        return apps;
    }

    @Test
    void aUserWithoutApplicationsTakesItsFirstApplication()
    {
        User user = new User("operator");
        user.setAllowedApplications(apps(HOST_APP));
        assertEquals(apps(HOST_APP), user.getAllowedUserApplications());
    }

    @Test
    void changedApplicationsChangeWhichApplicationsAreAllowed()
    {
        User user = new User("operator");
        user.setAllowedApplications(apps(HOST_APP));
        assertTrue(user.isApplicationAllowed(HOST_APP));
        // Setting a new list must drop HOST_APP, not add to the old list.
        user.setAllowedApplications(apps(DB_APP));
        assertFalse(user.isApplicationAllowed(HOST_APP));
        assertTrue(user.isApplicationAllowed(DB_APP));
    }

    @Test
    void changedGroupPermissionsReplaceTheOldValues()
    {
        User user = new User("operator");
        user.setGroupPermissions(workspacePermission(Boolean.TRUE));
        assertEquals(Boolean.TRUE, user.getGroupPermissionValue("KFW/WORKSPACE/*/MODIFY"));
        user.setGroupPermissions(workspacePermission(Boolean.FALSE));
        assertEquals(Boolean.FALSE, user.getGroupPermissionValue("KFW/WORKSPACE/*/MODIFY"));
    }

    /** Permissions as the server sends them, giving MODIFY on every workspace the value given. */
    private static PropertySet workspacePermission(Boolean modify)
    {
        PropertySet object = new PropertySet();
        object.putProperty("MODIFY", modify);
        PropertySet objects = new PropertySet();
        objects.putProperty("*", object);
        PropertySet realm = new PropertySet();
        realm.putProperty("WORKSPACE", objects);
        PropertySet permissions = new PropertySet();
        permissions.putProperty("KFW", realm);
        return permissions;
    }

    @Test
    void dependenciesAreReadOnceTheServerAnswersAgain()
    {
        // A one-element array lets the anonymous class read a flag that the test changes later. A
        // captured local must be effectively final, so a plain boolean could not be reassigned.
        final boolean[] reachable = { false };
        RequestExemplar server = new RequestExemplar() {
            public PBasedRequest makeRequest(String t, int op, String objectType, Object id, String group)
            {
                return "REPORT".equals(t) ? new PBasedRequest(t, op, objectType, id, this) : null;
            }

            public PBasedRequest makeRequest(String t, int op, String objectType, Object id, String group, PBased props)
            {
                return makeRequest(t, op, objectType, id, group);
            }

            public void executeRequest(PBasedRequest request, PBased target) throws RequestException
            {
                if (!reachable[0]) {
                    // Makes the first lookup fail, as an unreachable server would.
                    throw new RequestException(request, "server unreachable");
                }
                request.setResult(PortalData.all("REPORT/REPORT/USER_ADMIN_XREF_QUERY", new Array()).at(0));
            }

            public void requestDestroyed(PBasedRequest request) { }

            public void requestCopied(PBasedRequest request) { }
        };
        RequestFactory.registerExemplar(server);
        try {
            // The lookup fails while the server throws and gives null. The next call, once
            // reachable is set, must ask the server again.
            assertNull(User.getPermissionXRef("KFW/WORKSPACE/*/MODIFY"));
            reachable[0] = true;
            assertEquals("KFW/WORKSPACE/*/VIEW", User.getPermissionXRef("KFW/WORKSPACE/*/MODIFY").at(0));
            // The reverse lookup finds MODIFY as depending on VIEW, from the same answered report.
            assertEquals("KFW/WORKSPACE/*/MODIFY", User.getDependentXRef("KFW/WORKSPACE/*/VIEW").at(0));
        }
        finally {
            RequestFactory.deregisterExemplar(server);
        }
    }

    @Test
    void aPermissionDeniedOnlyToTheSecondUserMakesThePermissionsDifferent()
    {
        User first = new User("operator");
        User second = new User("oper2");
        // Both users get an equal empty Array under "-12107", so only the permissions set below
        // differ.
        first.putProperty("-12107", new Array());
        second.putProperty("-12107", new Array());
        first.setPermissions(new PropertySet());
        // The first user has no permissions at all; the second is denied MODIFY. That denial alone
        // must count as a difference.
        second.setPermissions(workspacePermission(Boolean.FALSE));
        assertTrue(User.arePermissionsDifferent(first, second));
    }

    @Test
    void aFailedReauthorizationOfTheCurrentUserReachesTheCaller()
    {
        // Every method of this Authorizer returns null. authorizeCurrentUser must pass the
        // resulting failure to its caller as an exception, not absorb it.
        Authorizer authorizer = (Authorizer) Proxy.newProxyInstance(Authorizer.class.getClassLoader(),
            new Class[] { Authorizer.class }, (proxy, method, args) -> null);
        assertThrows(Exception.class, () -> UserManager.authorizeCurrentUser(authorizer));
    }
}
