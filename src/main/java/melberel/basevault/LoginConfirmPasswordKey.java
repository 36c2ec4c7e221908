package melberel.basevault;

/**
 * The Enter key submits the password, as in the password field.
 */
final class LoginConfirmPasswordKey extends LoginPasswordFieldKey {
    LoginConfirmPasswordKey(UiLogin login)
    {
        super(login);
    }
}
