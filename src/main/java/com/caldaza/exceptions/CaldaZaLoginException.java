package com.caldaza.exceptions;

/**
 * Checked exception for login failures; callers must catch or declare it. All three constructors
 * only delegate to Exception, so message and cause behave exactly as in the base class.
 */
public class CaldaZaLoginException extends Exception {
	
	/**
	 * Fixed serial version so serialized instances stay compatible; the payment exception uses the
	 * same number, which is allowed because it is per class.
	 */
	private static final long serialVersionUID = 200002;
	/**
	* Constructs a new CaldaZaLoginException exception with
	* <code>null</code> as its detail message.
	* The cause is not initialized, and may subsequently be
	* initialized by a call to {@link #initCause}.
	*/
	public CaldaZaLoginException() {
	  super();
	}
	
	/**
	* Constructs a new CaldaZaLoginException exception with
	* the specified detail message.  The cause is not initialized,
	* and may subsequently be initialized by a call to {@link #initCause}.
	*
	* @param   message   the detail message. The detail message is saved for
	*          later retrieval by the {@link #getMessage()} method.
	*/
	public CaldaZaLoginException(String message) {
	  super(message);
	}
	
	/**
	* Constructs a new CaldaZaLoginException exception with the
	* specified detail message and cause.
	*
	* @param message the detail message. The detail message is saved for
	*          later retrieval by the {@link #getMessage()} method.
	* @param cause the cause. The cause is saved for later retrieval by 
	*          the {@link #getCause()} method. A
	*         <tt>null</tt> value is permitted, and indicates that the
	*	   cause is nonexistent or unknown.
	*/
	public CaldaZaLoginException( String message, Throwable cause ) {
	  super(message, cause);
	}

}
