package cn.zalrabex.scene.vo;

/**
 * A member of the family; type is the role key, "0" for the child.
 */
public class User {

    private String name;
    private String sex;
    private String birth;
    /**
     * Kept as text. updateUser matches rows on it, so a role with several rows has all of them
     * overwritten.
     */
    private String type;

    public User(String name, String sex, String birth, String type) {
        this.name = name;
        this.sex = sex;
        this.birth = birth;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirth() {
        return birth;
    }

    public String getType() {
        return type;
    }
}
