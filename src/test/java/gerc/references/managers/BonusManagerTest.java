/*
 * Tests the BonusManager singleton against its data.dat file, setting up and inspecting persisted
 * state by serializing UserInfo objects directly with Java object streams. Before each test an
 * empty UserInfo is written and recovered, so the shared manager carries nothing over between
 * tests. Assertions check both the manager's getters and what it wrote back to the file.
 */
package gerc.references.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import gerc.references.App;
import gerc.references.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BonusManagerTest {

    /**
     * Every test instance holds the same singleton, which is why setUp must reset its state.
     */
    private final BonusManager manager = BonusManager.getInstance();
    private File file;

    // the singleton outlives each test's files dir: start every test from a fresh saved user
    @Before
    public void setUp() throws Exception {
        // App.instance is the Robolectric-started application; its files dir holds the file the
        // manager reads and writes.
        file = new File(App.instance.getFilesDir(), "data.dat");
        save(new UserInfo());
        manager.recover();
    }

    /**
     * Overwrites the file with exactly one serialized object; closing the stream flushes it before
     * the manager reads.
     */
    private void save(UserInfo info) throws Exception {
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
            oos.writeObject(info);
        }
    }

    private UserInfo saved() throws Exception {
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
            return (UserInfo) ois.readObject();
        }
    }

    @Test
    public void registerStoresValidFormAndRejectsInvalidOne() throws Exception {
        // -1 means every field passed validation; the form is then persisted as registered.
        assertEquals(-1, manager.register("Ann", "Lee", "ann@mail.com", "+12345678901"));
        assertEquals("Lee", manager.getSurname());
        UserInfo info = saved();
        assertTrue(info.isRegistered());
        assertEquals("Ann", info.getName());
        assertEquals("Lee", info.getSurnmae());
        assertEquals("ann@mail.com", info.getEmail());
        assertEquals("+12345678901", info.getPhone());

        // The byte snapshot proves a rejected form writes nothing; 2 points at the email, and the
        // in-memory name stays Ann.
        byte[] before = Files.readAllBytes(file.toPath());
        assertEquals(2, manager.register("Bob", "Ray", "bob", "+12345678901"));
        assertEquals("Ann", manager.getName());
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));

        // a data file that can't be written fails the call instead of passing as saved
        assertTrue(file.delete() && file.mkdir());
        assertThrows(UncheckedIOException.class,
                () -> manager.register("Bob", "Ray", "bob@mail.com", "+12345678901"));
    }

    @Test
    public void isRegisteredReloadsProfileFromFile() throws Exception {
        assertFalse(manager.isRegistered());
        UserInfo info = new UserInfo();
        info.register("Ann", "Lee", "ann@mail.com", "+12345678901");
        // Written behind the manager's back, so the passing asserts prove isRegistered re-reads
        // the file and refreshes every getter.
        save(info);
        assertTrue(manager.isRegistered());
        assertEquals("Ann", manager.getName());
        assertEquals("Lee", manager.getSurname());
        assertEquals("ann@mail.com", manager.getEmail());
        assertEquals("+12345678901", manager.getPhone());
    }

    @Test
    public void checkAwardsFiveOncePerItem() throws Exception {
        manager.check(0, 3);
        // Repeating item (0, 3) adds nothing; (1, 3) is a new item, so 5 + 5 = 10.
        manager.check(0, 3);
        manager.check(1, 3);
        assertEquals(10, manager.getBonuses());
        assertTrue(manager.isChecked(1, 3));
        assertFalse(manager.isChecked(1, 4));
        UserInfo info = saved();
        assertEquals(10, info.getBonuses());
        assertTrue(info.isChecked(0, 3));
    }

    @Test
    public void resetBonusesKeepsProfileAndWaits() throws Exception {
        manager.register("Ann", "Lee", "ann@mail.com", "+12345678901");
        // Gives 5 bonuses first so the reset to 0 is actually observable.
        manager.check(0, 1);
        manager.resetBonuses("+10987654321");
        UserInfo info = saved();
        assertEquals(0, info.getBonuses());
        assertEquals("+10987654321", info.getPhone());
        assertTrue(info.isWaitingFor());
        assertEquals("Ann", info.getName());
        assertEquals("Lee", info.getSurnmae());
        assertEquals("ann@mail.com", info.getEmail());
        assertEquals(0, manager.getBonuses());
        assertTrue(manager.isWaitingFor());
    }

    @Test
    public void recoverLoadsSavedUserAndKeepsItOnUnreadableFile() throws Exception {
        UserInfo info = new UserInfo();
        info.incBonuses(7);
        save(info);
        manager.recover();
        assertEquals(7, manager.getBonuses());

        // Three bytes aren't a valid serialization stream, so recover can't read them and keeps
        // the 7 already loaded in memory.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        manager.recover();
        assertEquals(7, manager.getBonuses());
    }

    @Test
    public void validateReportsFirstFailingFieldInOrder() {
        // Codes name the first failing field in order: 0 name, 1 surname, 2 email, 3 phone.
        assertEquals(0, manager.register("", "", "", ""));
        assertEquals(1, manager.register("Ann", "", "", ""));
        assertEquals(2, manager.register("Ann", "Lee", "", ""));
        assertEquals(3, manager.register("Ann", "Lee", "ann@mail.com", ""));
    }

    @Test
    public void validateBounds() {
        assertEquals(2, manager.register("Ann", "Lee", "ann@mail", "+12345678901"));
        assertEquals(2, manager.register("Ann", "Lee", "ann@mail.c", "+12345678901"));
        assertEquals(3, manager.register("Ann", "Lee", "a.n_n@my-mail.co.uk", "+1234567890"));
        assertEquals(-1, manager.register("Ann", "Lee", "a.n_n@my-mail.co.uk", "+12345678901"));
    }
}
