/*
 * Serializable record of a user's registration fields, bonus points, a flag set when bonuses are
 * reset, and checked positions grouped into two categories. The registration setters are private,
 * so those fields are filled together through register. check and isChecked create two empty
 * categories on first use, so ids other than 0 or 1 throw IndexOutOfBoundsException from get.
 */
package gerc.references.model;

import java.io.Serializable;
import java.util.ArrayList;

/*
    Class that keeps information about user
 */
public class UserInfo implements Serializable {
    private String name;
    private String surnmae;
    private String phone;
    private String email;
    private boolean isRegistered;
    private int bonuses;
    /**
     * Outer index is the category id and each inner list holds checked positions without
     * duplicates; it is null until check or isChecked first runs.
     */
    private ArrayList<ArrayList<Integer>> checked;
    private boolean waitingForApprow;

    public int getBonuses() {
        return bonuses;
    }

    public void setBonuses(int bonuses) {
        this.bonuses = bonuses;
    }

    public void incBonuses() {
        incBonuses(5);
    }

    public void incBonuses(int val) {
        setBonuses(getBonuses() + val);
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public String getSurnmae() {
        return surnmae;
    }

    private void setSurnmae(String surnmae) {
        this.surnmae = surnmae;
    }

    public String getPhone() {
        return phone;
    }

    private void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    private void setEmail(String email) {
        this.email = email;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    private void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    public void register(String name,
                         String surnmae,
                         String email,
                         String phone) {
        setName(name);
        setSurnmae(surnmae);
        setEmail(email);
        setPhone(phone);
        setRegistered(true);
    }

    /**
     * Zeros bonuses, stores the given phone and sets the waiting flag.
     */
    public void resetBonuses(String phone) {
        setBonuses(0);
        setPhone(phone);
        setWaitingForApprow(true);
    }

    public void setWaitingForApprow(boolean waitingForApprow) {
        this.waitingForApprow = waitingForApprow;
    }

    public boolean isWaitingFor() {
        return waitingForApprow;
    }

    public void check(int id, int pos) {
        if (checked == null) {
            checked = new ArrayList<>(2);
            checked.add(new ArrayList<Integer>());
            checked.add(new ArrayList<Integer>());
        }
        ArrayList<Integer> category = checked.get(id);
        if (category == null)
            category = new ArrayList<>();
        // pos is boxed to Integer, and a position already present is not added twice.
        if (!category.contains(pos))
            category.add(pos);
    }

    public boolean isChecked(int id, int pos) {
        // A list with fewer than two categories is also replaced with two empty ones, which drops
        // any entries it held.
        if (checked == null || checked.size() < 2) {
            checked = new ArrayList<>(2);
            checked.add(new ArrayList<Integer>());
            checked.add(new ArrayList<Integer>());
        }
        ArrayList<Integer> category = checked.get(id);
        if (category == null)
            category = new ArrayList<>();
        // Example: after check(1, 3), isChecked(1, 3) is true and isChecked(0, 3) is false.
        return category.contains(pos);
    }

}
