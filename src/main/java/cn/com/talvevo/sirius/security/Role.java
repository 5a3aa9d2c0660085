package cn.com.talvevo.sirius.security;

/**
 * A user's role: the super admin or a normal admin (AdminConfig's types 0 and 1).
 */
public enum Role {
	SUPER_ADMIN("0"),
	NORMAL_ADMIN("1");

	private final String value;

	private Role(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/** The role of that value, or null. */
	public static Role getByValue(String value) {
		for (Role role : values()) {
			if (role.value.equals(value)) {
				return role;
			}
		}
		return null;
	}
}
