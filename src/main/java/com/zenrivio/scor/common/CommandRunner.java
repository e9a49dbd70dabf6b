package com.zenrivio.scor.common;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Provides support for executing commands in separate (native) processes.
 */
public class CommandRunner implements Runnable {
	private String command = null;
	private List<String> commandVector = null;
	private String[] cmdArray = null;
	private final CmdResponseHandler handler;

	public static final short WIN_OS = 1;
	public static final short UNIX_OS = 2;
	/**
	 * A value of 0 means not yet detected; getOSType caches the result after the first call.
	 */
	private static short osType = 0;

	private Process proc = null;

	private final int ARBIT_EXIT_VALUE = -100;

	private File workingDir;

	private static final Logger logger = Logger.getLogger(
			CommandRunner.class);

	/**
	 * Drains one stream of the process on its own thread so a full pipe buffer cannot block the
	 * child process.
	 */
	static class ProcIOReader implements Runnable {
		static final int STDOUT = 0;
		static final int STDERR = 1;

		private final Process proc;
		private final CmdResponseHandler cmdHndlr;
		private InputStream is;
		private final int streamType;


		public ProcIOReader(Process p, CmdResponseHandler c, int s) {
			proc = p;
			cmdHndlr = c;
			streamType = s;
		}

		@Override
		@SuppressFBWarnings("DM_DEFAULT_ENCODING")
		public void run() {
			// read the process's standard output or standard error stream
			try {
				is = (streamType == STDOUT? proc.getInputStream() : proc.getErrorStream());

				BufferedReader in = new BufferedReader(new InputStreamReader(is));
				String line = null;
				StringBuilder stdOutBuilder = null;
				StringBuilder stdErrBuilder = null;
				// Lines are joined with "\n" and no trailing separator; a stream with no output
				// reports null, not an empty string.
				while ((line = in.readLine()) != null) {
					if(streamType == STDOUT){
						if(stdOutBuilder == null){
							stdOutBuilder = new StringBuilder();
							stdOutBuilder.append(line);
						}
						else{
							stdOutBuilder.append(CmdResponseHandler.LINE_SEPARATOR).append(line);
						}
					}

					else if(streamType == STDERR){
						if(stdErrBuilder == null){
							stdErrBuilder = new StringBuilder();
							stdErrBuilder.append(line);
						}
						else{
							stdErrBuilder.append(CmdResponseHandler.LINE_SEPARATOR).append(line);
						}
					}
				}

				// each reader reports only its own stream so the other one is not overwritten
				if(streamType == STDOUT){
					cmdHndlr.handleCmdOutput((stdOutBuilder == null) ? null : stdOutBuilder.toString());
				}
				else if(streamType == STDERR){
					cmdHndlr.handleCmdError((stdErrBuilder == null) ? null : stdErrBuilder.toString());
				}
				// The stream is closed only after a clean read; an IOException skips both the
				// close and the handler callback.
				ScorUtilities.closeStream(is);

			}
			catch (IOException e) {
				logger.error("Error in running command", e);
			}
		}

	}
	/**
	 * Creates a new CommandRunner that is used to execute a command
	 * in a separate process. <b>cmd</b> is the command to be executed.
	 * <b>hndlr</b> is the CmdResponseHandler that handles the output,
	 * error and the return code of the executed command.
	 */
	public CommandRunner(String cmd, CmdResponseHandler hndlr) {
		this.command = cmd;
		this.handler = hndlr;
	}

	/**
	 * Creates a new CommandRunner that is used to execute a command
	 * in a separate process. <b>cmd</b> is the String array containing
	 * the executable and the arguments of the command to be executed.
	 * <b>handler</b> is the CmdResponseHandler that handles the output,
	 * error and the return code of the executed command. 
	 */
	public CommandRunner(String[] cmd, CmdResponseHandler handler) {
		this.cmdArray = cmd;
		this.handler = handler;
	}
	
	/**
	 * Creates a new CommandRunner that is used to execute a command
	 * in a separate process. <b>cmd</b> is the list containing the
	 * executable and the arguments of the command to be executed,
	 * <b>wd</b> the optional working directory.
	 * <b>hndlr</b> is the CmdResponseHandler that handles the output,
	 * error and the return code of the executed command.
	 */
	public CommandRunner(List<String> cmd, File wd, CmdResponseHandler hndlr) {
		this.commandVector = cmd;

		this.workingDir = wd;
		this.handler = hndlr;
	}


	public static short getOSType() {
		if (osType == 0) {
			String osName = System.getProperty("os.name");
			// Any os.name that does not start with "Windows" is treated as Unix.
			if (osName.startsWith("Windows"))
				osType = WIN_OS;
			else
				osType = UNIX_OS;
		}
		return osType;
	}

	/**
	 * Destroy the process started in the run() method. Should
	 * be called from the main thread.
	 */
	public void stop() {
		// Throws NullPointerException if run has not started a process yet.
		proc.destroy();
	}

	/**
	 * Executes the command specified in the constructor. The output,
	 * error and the exit code of the command are provided to the
	 * specified CmdResponseHandler instance.
	 */
	@Override
	public void run() {

		Runtime rt = Runtime.getRuntime();
		proc = null;

		Thread errThread = null;
		Thread outThread = null;

		try {
			// If several command forms are set, each later one launches another process and
			// replaces proc, so only the last one is tracked.
			if (command != null)
				proc = rt.exec(command);
			if (cmdArray != null)
				proc = rt.exec(cmdArray);
			if (commandVector != null) {

				final ProcessBuilder pb = new ProcessBuilder(commandVector);

				if(workingDir != null)
					pb.directory(workingDir);

				// Keeps stderr separate so each ProcIOReader gets its own stream.
				pb.redirectErrorStream(false);
				proc = pb.start();
			}

			// With no command set, the handler receives -100 and no reader threads start.
			if(proc == null){
				logger.error("Process is null");
				handler.handleCmdExit(ARBIT_EXIT_VALUE);
				return;
			}

			final ProcIOReader stderrReader = new ProcIOReader(proc, handler, ProcIOReader.STDERR);
			final ProcIOReader stdoutReader = new ProcIOReader(proc, handler, ProcIOReader.STDOUT);

			errThread = new Thread(stderrReader);
			outThread = new Thread(stdoutReader);

			errThread.start();
			outThread.start();

		} catch (IOException e) {
			logger.error("Error in running command", e);

		}

		int exitVal = ARBIT_EXIT_VALUE;

		try{

			//Join the reader threads
			if(errThread != null)
				errThread.join();
			
			if(outThread != null)
				outThread.join();
			
			//Wait for the process to exit
			if(proc != null)
			exitVal = proc.waitFor();
			} catch (InterruptedException e) {
				logger.error("Interupted in wait.", e);
			}

		// The handler always gets an exit value; -100 means the start failed or the wait was
		// interrupted.
		handler.handleCmdExit(exitVal);
    }


}
