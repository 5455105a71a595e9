/*
 * Keeps one shared UserInfo record in memory and saves it with Java serialization to a file under
 * the directory given by App.instance.getFilesDir(). Loading happens in recover, which
 * isRegistered also calls, and each call that changes the record (register, resetBonuses, check)
 * writes the whole record back through commit. register validates all four fields first and stores
 * them only when every field passes. Marking an id/position pair as checked awards 5 bonus points,
 * only the first time for that pair.
 */
package gerc.references.managers;

import gerc.references.App;
import gerc.references.model.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/*
    Class for bonus points observing
 */

public class BonusManager {

    private final static String fileName = "data.dat";
    private final static BonusManager instance = new BonusManager();
    /**
     * Shared single-thread scheduler that other code reaches through getWorker; no method shown
     * here schedules work on it.
     */
    protected final static ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private UserInfo userInfo = new UserInfo();

    public static ScheduledExecutorService getWorker() {
        return worker;
    }

    public static BonusManager getInstance() {
        return instance;
    }

    //restore user info from file, create the file if it can't be read
    public void recover() {
        FileInputStream fis = null;
        File file = new File(App.instance.getFilesDir(), fileName);
        try {
            fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            try {
                // If the class cannot be resolved, userInfo keeps whatever value it already held.
                userInfo = (UserInfo) ois.readObject();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            ois.close();
        } catch (IOException e) {
            // Any read failure, such as a missing or empty file, leaves userInfo unchanged and
            // tries to create an empty file; createNewFile does nothing when the file already
            // exists.
            e.printStackTrace();
            try {
                file.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } finally {
            // Closes the file stream again in case the ObjectInputStream constructor or readObject
            // threw before ois.close ran.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    //save user info to file
    private void commit() {
        FileOutputStream fos = null;
        try {
            File file = new File(App.instance.getFilesDir(), fileName);
            // Opening the stream truncates the file, so each commit replaces the whole saved
            // record.
            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(userInfo);
            oos.flush();
            oos.close();
        } catch (IOException e) {
            // Write failures reach callers of register, resetBonuses and check unchecked, after
            // the in-memory change has already been made.
            throw new UncheckedIOException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int register(String name,
                        String surnmae,
                        String email,
                        String phone
    ) {
        int fieldErrorId = validate(name, surnmae, email, phone);
        if (fieldErrorId == -1) {
            userInfo.register(name, surnmae, email, phone);
            commit();
        }
        // Returns -1 on success, otherwise the index 0 to 3 of the first invalid field.
        return fieldErrorId;
    }

    private void incBonuses(int val) {
        userInfo.setBonuses(userInfo.getBonuses() + val);
        commit();
    }

    public void resetBonuses(String phone) {
        userInfo.resetBonuses(phone);
        commit();
    }

    private void incBonuses() {
        incBonuses(5);
    }

    //returns index of the first invalid field, -1 if all fields are valid
    private int validate(String name,
                         String surnmae,
                         String email,
                         String phone) {
        if ("".equals(name)) return 0;
        if ("".equals(surnmae)) return 1;
        if ("".equals(email) || !validateEmail(email)) return 2;
        // Needs at least 12 characters, so "+12345678901" passes while an 11-character number
        // returns 3.
        if ("".equals(phone) || phone.length() < 12) return 3;
        return -1;
    }

    private boolean validateEmail(String email) {
        String regex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        return email.matches(regex);
    }

    public boolean isRegistered() {
        // Reloads from disk first, so the answer reflects the saved record and the in-memory
        // record is overwritten by it.
        recover();
        return userInfo.isRegistered();
    }

    public String getName() {
        return userInfo.getName();
    }

    public String getSurname() {
        return userInfo.getSurnmae();
    }

    public String getEmail() {
        return userInfo.getEmail();
    }

    public String getPhone() {
        return userInfo.getPhone();
    }

    public int getBonuses() {
        return userInfo.getBonuses();
    }

    public boolean isWaitingFor() {
        return userInfo.isWaitingFor();
    }

    public boolean isChecked(int id, int position) {
        return userInfo.isChecked(id, position);
    }

    public void check(int id, int position) {
        if (!isChecked(id, position)) {
            userInfo.check(id, position);
            // Adds 5 points and already commits inside incBonuses.
            incBonuses();
            commit();
        }
    }


}
