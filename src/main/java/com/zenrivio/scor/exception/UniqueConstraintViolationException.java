/*
 * JDBCException subtype built only from a message and a SQLException, so getSQL returns null.
 */
package com.zenrivio.scor.exception;

import java.sql.SQLException;

@SuppressWarnings("serial")
public class UniqueConstraintViolationException extends JDBCException
{

public UniqueConstraintViolationException(String message, SQLException root)
	{
		super(message, root);
	}
}
