package melberel.basevault;

/**
 * The Enter key submits the password, as in the password field.
 */
final class LoginCreatePasswordKey extends LoginPasswordFieldKey {
    LoginCreatePasswordKey(UiLogin login)
    {
        super(login);
    }
}
