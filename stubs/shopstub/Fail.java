/* Stand-in for the app's shop server (not the real backend): a refused request. */
package shopstub;

/** Thrown by a handler to answer {"ErrNum": num, "ErrMsg": message, "data": null}. */
final class Fail extends RuntimeException {
	private static final long serialVersionUID = 1L;

	final String num;

	Fail(String message) {
		this("1", message);
	}

	Fail(String num, String message) {
		super(message, null, false, false);
		this.num = num;
	}
}
