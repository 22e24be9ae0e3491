/*
 * Runs an FTP session over one control socket. Commands go out as CRLF-terminated lines, and each
 * reply is parsed by FtpReply.readReply from the same buffered stream. For listings and transfers
 * the client first sends PASV and opens a data socket to the control host at the port the reply
 * names. It then either reads the listing itself or hands the data stream to an UploadThread or
 * DownloadThread, which copy bytes and update the shared byteCount and transferComplete fields.
 * connect must run before any command, because every command uses the socket and streams it sets;
 * recursive listing and deletion walk the remote tree with CWD, LIST and CDUP.
 */
package com.valvolia.client;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JTextArea;

public class FtpClient {
	// transfer modes
	private final int MODE_NONE = 0;
	private final int MODE_ONE = 1;
	private final int CONTROL_PORT = 21;
	public static final int DEFAULT_PORT = 21;
	/**
	 * Read timeout set on both the control and the data sockets, 30 000 ms; a read that blocks
	 * longer throws SocketTimeoutException.
	 */
	private final int TIMEOUT_MS = 30 * 1000;
	/**
	 * Cancelled and cleared by cancelIdleTimer before quit, listing, deletion and transfers; each
	 * run of idleTask sends PWD over the control connection.
	 */
	private Timer idleTimer = null;
	private IdleTimerTask idleTask = new IdleTimerTask(this);

	/**
	 * Catches and prints every failure of the PWD round trip, because an exception escaping run
	 * would end the java.util.Timer thread and with it all later runs.
	 */
	private static class IdleTimerTask extends TimerTask {
		private final FtpClient client;

		private IdleTimerTask(FtpClient client) {
			this.client = client;
		}

		public void run() {
			System.out.println("*** Timer RUN****");

			try {
				client.pwd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Optional Swing log; every append in this class checks it for null first, so leaving it unset
	 * only turns off on-screen logging.
	 */
	private JTextArea log = null;
	/**
	 * Caches the SYST reply text; connect resets it to null so that a new server is asked again,
	 * and isWindows reads it to choose the listing parser.
	 */
	private String systemType = null;
	private String host; // host connected to
	private int port = DEFAULT_PORT; // control port connected to
	private String user; // username used
	private String password; // password used
	/**
	 * Holds the text of the last CWD reply that succeeded, as the server sent it, not a parsed
	 * path.
	 */
	private String currentDir;
	/**
	 * Also serves as the lock in sendCommand, so one command and its reply are not interleaved
	 * with another thread's command sent through sendCommand.
	 */
	private Socket controlSocket; // socket used to send commands to server
	private Socket dataSocket = null; // socket used for data transfer
	private OutputStream controlOut; // output stream for the control socket
	private BufferedInputStream controlIn;// input stream for the control
											// socket
	private String lastPath = null;
	/**
	 * Shared with the worker threads: reset to 0 when a transfer or listing starts and increased
	 * after each chunk, so getByteCount reports progress while a transfer runs.
	 */
	private long byteCount = 0; // counts bytes transfered
	/**
	 * False only while retrieve or store has a transfer pending; the worker thread sets it true at
	 * its end, and so do every failure path and disconnect.
	 */
	private boolean transferComplete = true;
	/**
	 * Checked by UploadThread before each chunk is written; once true, the copy loop stops and
	 * both streams are closed.
	 */
	private boolean transferAborted = false;
	private int DEFAULT_BUFFER_SIZE = 65536; // bytes
	/**
	 * Both sizes start at 64 KiB; connect replaces them with the control socket's OS buffer sizes,
	 * and each worker sizes its copy buffer from them.
	 */
	private int sendBufferSize = DEFAULT_BUFFER_SIZE; // bytes
	private int receiveBufferSize = this.DEFAULT_BUFFER_SIZE; // bytes
	private UploadThread uploadThread = null;
	private DownloadThread downloadThread = null;
	private int transferMode = MODE_NONE;

	public void setLog(JTextArea log) {
		this.log = log;
	}

	/**
	 * Copies a local file into the data socket on its own thread, so store returns while bytes are
	 * still moving; callers poll isComplete and getByteCount.
	 */
	public static class UploadThread extends Thread {
		private java.io.FileInputStream source;
		private java.io.DataOutputStream out;
		private final FtpClient client;

		public UploadThread(FtpClient client, FileInputStream source, OutputStream out) {
			this.client = client;
			this.source = source;
			this.out = new java.io.DataOutputStream(out);
		}

		public void run() {
			int len = 0;
			byte[] buf = new byte[client.sendBufferSize];

			try {
				client.byteCount = 0;

				// read returns -1 at end of file, which ends the loop; byteCount grows only after
				// a chunk has been written.
				while ((len = source.read(buf, 0, buf.length)) >= 1) {
					if (client.transferAborted) {
						break;
					}

					out.write(buf, 0, len);
					client.byteCount += len;
				}

				// Closing out also closes the data socket, and that end of stream is what tells
				// the server the STOR upload is finished.
				source.close();
				out.close();
				client.transferComplete = true;
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached only after an exception; the flag is still set so that anyone polling
			// isComplete stops waiting.
			client.transferComplete = true;
		}
	}

	/**
	 * Copies the data socket's input into a local file until the server closes the connection,
	 * then prints the byte count and the throughput.
	 */
	public static class DownloadThread extends Thread {
		private java.io.FileOutputStream sink;
		private InputStream source;
		private final FtpClient client;

		public DownloadThread(FtpClient client, FileOutputStream sink, InputStream in) {

			this.client = client;
			this.sink = sink;
			this.source = in;
		}

		public void run() {
			long start = System.currentTimeMillis();

			int len = 0;
			byte[] buf = new byte[client.receiveBufferSize];

			try {
				client.byteCount = 0;

				// -1 means the server closed the data connection, which for RETR marks the end of
				// the file; a stall longer than the data socket's timeout throws and is caught
				// below.
				while ((len = source.read(buf, 0, buf.length)) >= 1) {
					sink.write(buf, 0, len);
					client.byteCount += len;
				}

				sink.close();
				source.close();
				client.transferComplete = true;
				// Example: 1 048 576 bytes in 2.0 s gives 524288.0 bytes/sec; a duration of 0 ms
				// gives Infinity, because this is double division.
				double dur_s = (System.currentTimeMillis() - start) / 1000.0d;
				double throughput_bps = client.byteCount / dur_s;
				System.out.println("Download " + client.byteCount + " bytes in " + dur_s + "secconds.");
				System.out.println("Throughput: " + String.valueOf(throughput_bps) + " bytes/sec");
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}

			client.transferComplete = true;
		}
	}

	public boolean isComplete() {
		return transferComplete;
	}

	public long getByteCount() {
		return byteCount;
	}

	// sends a control command to the server and reads back the reply.
	private FtpReply sendCommand(String cmd) throws SocketTimeoutException {
		synchronized (controlSocket) {
			System.out.println("cmd = " + (cmd.startsWith("PASS") ? "PASS ..." : cmd));
			writeCommand(cmd);
			FtpReply r = FtpReply.readReply(this.controlIn);
			System.out.println("r = " + r);
			return r;
		}
	}

	// ------------------------------------------
	// FTP Protocol Command Methods
	// ------------------------------------------
	public FtpReply connect(String host, int port) {
		try {
			this.host = host;
			this.port = port;
			this.systemType = null;

			// open control socket...
			if (log != null) {
				log.append("Connecting to " + host + ":" + this.port + "\n");
			}

			controlSocket = new Socket(InetAddress.getByName(host), this.port);
			controlSocket.setSoTimeout(TIMEOUT_MS);
			this.sendBufferSize = controlSocket.getSendBufferSize();
			this.receiveBufferSize = controlSocket.getReceiveBufferSize();
			controlOut = controlSocket.getOutputStream();
			controlIn = new BufferedInputStream(controlSocket.getInputStream());

			// Get response
			FtpReply r = FtpReply.readReply(controlIn);
			return r;
		} catch (java.net.UnknownHostException e) {
			return new FtpReply(-1, "Unknown Host: " + host);
		} catch (Exception e) {
			return new FtpReply(-1, "Error: " + e.getMessage());
		}
	}

	/**
	 * Cancels the idle timer first so that a timed PWD is not sent after QUIT.
	 */
	public FtpReply quit() throws SocketTimeoutException {
		cancelIdleTimer();
		return sendCommand("QUIT");
	}

	/**
	 * Marks any transfer complete so that pollers stop, then closes the data socket if one exists
	 * and after it the control socket.
	 */
	public void disconnect() throws Exception {
		this.transferComplete = true;

		if (this.dataSocket != null) {
			this.dataSocket.close();
		}

		this.controlSocket.close();
	}

	public FtpReply user(String user) throws SocketTimeoutException {
		this.user = user;
		return sendCommand("USER " + user);
	}

	public FtpReply pass(String pass) throws SocketTimeoutException {
		this.password = pass;
		return sendCommand("PASS " + pass);
	}

	/**
	 * Sends USER and stops on 230, when the server needs no password; any other reply, including
	 * 331 or a refusal, leads to PASS, and the PASS reply is returned.
	 */
	public FtpReply login(String user, String pass) throws SocketTimeoutException {
		this.user = user;
		this.password = pass;
		FtpReply r = user(user);

		if (r.getCode() == FtpReply.CODE_USER_LOGGED_IN) {
			return r;
		}

		return pass(pass);
	}

	public FtpReply pwd() throws SocketTimeoutException {
		FtpReply r = sendCommand("PWD");

		if (r.getCode() != FtpReply.CODE_PATHNAME_CREATED) {
			r.setError(true);
		} else {
			// A 257 reply text such as "/home/a" is current directory is cut from index 1 to the
			// last double quote, leaving /home/a; other codes keep their text and are flagged.
			r.setText(r.getText().substring(1, r.getText().lastIndexOf("\"")));
		}

		return r;
	}

	public FtpReply cdup() throws SocketTimeoutException {
		return this.sendCommand("CDUP");
	}

	/**
	 * Any code other than 250 is an error, and a 421 also closes the control socket; on success
	 * currentDir takes the reply text.
	 */
	public FtpReply cwd(String dir) throws SocketTimeoutException {
		FtpReply r = sendCommand("CWD " + dir);

		if (r.getCode() != FtpReply.CODE_FILE_ACTION_OK) {
			if (r.getCode() == FtpReply.CODE_SERVICE_NOT_AVAILABLE) {
				try {
					this.controlSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
					r.setError(true);
					return r;
				}
			}

			r.setError(true);
		}

		if (!r.isError()) {
			this.currentDir = r.getText();
		}

		return r;
	}

	public FtpReply typeAscii() throws SocketTimeoutException {
		return sendCommand("TYPE A");
	}

	public FtpReply typeBinary() throws SocketTimeoutException {
		return sendCommand("TYPE I");
	}

	public FtpReply help() throws SocketTimeoutException {
		return sendCommand("HELP");
	}

	/**
	 * Only a 550 reply sets the error flag; any other code is returned as it came.
	 */
	public FtpReply mkdir(String dir) throws SocketTimeoutException {
		FtpReply r = sendCommand("MKD " + dir);

		if (r.getCode() == FtpReply.CODE_FILE_UNAVAILABLE) {
			r.setError(true);
		}

		return r;
	}

	/**
	 * Returns null rather than an empty array when nothing is found, including when dir cannot be
	 * entered.
	 */
	public FtpListEntry[] listFilesRecursive(String dir) throws Exception {
		cancelIdleTimer();
		Vector<FtpListEntry> list = collectFiles(dir);
		this.finishTransfer();

		if (list.size() == 0) {
			return null;
		}

		FtpListEntry[] entries = new FtpListEntry[list.size()];

		for (int i = 0; i < list.size(); i++) {
			entries[i] = list.get(i);
		}

		return entries;
	}

	/**
	 * Works depth-first: it enters each subdirectory with a relative CWD and leaves it with CDUP,
	 * so the server ends in the directory where the call began; only plain files are collected, in
	 * listing order.
	 */
	private Vector<FtpListEntry> collectFiles(String dir) throws Exception {
		Vector<FtpListEntry> v = new Vector<FtpListEntry>();
		// A folder the server refuses to enter adds nothing, and needs no cdup.
		if (cwd(dir).isError()) {
			return v;
		}
		FtpListEntry[] dirList = listFiles();

		// An empty folder lists as null; it still ends with the cdup below.
		for (int i = 0; dirList != null && i < dirList.length; i++) {
			// Skipping . and .. keeps the recursion from re-entering the same directory or
			// climbing to its parent without end.
			if ((dirList[i].getName().compareTo(".") != 0) && (dirList[i].getName().compareTo("..") != 0)) {
				if (dirList[i].isDirectory()) {
					Vector<FtpListEntry> vc = collectFiles(dirList[i].getName());

					for (int j = 0; j < vc.size(); j++) {
						v.add(vc.get(j));
					}
				} else if (dirList[i].isFile()) {
					v.add(dirList[i]);
				}
			}
		}

		cdup();
		return v;
	}

	/**
	 * Deletes the contents before the directory itself. Child directories get absolute paths built
	 * from pwd. RMD is sent from the parent with dir as given.
	 */
	public FtpReply deleteRecursive(String dir) throws Exception {
		// Returns the first failing reply at once, so the server may be left inside the tree; when
		// pwd gives /data and the child is logs, the recursive call gets /data/logs.
		cancelIdleTimer();
		FtpReply r = cwd(dir);

		if (r.isError()) {
			return r;
		}

		FtpListEntry[] dirList = listFiles();

		// An empty folder lists as null.
		for (int i = 0; dirList != null && i < dirList.length; i++) {
			if ((dirList[i].getName().compareTo(".") != 0) && (dirList[i].getName().compareTo("..") != 0)) {
				if (dirList[i].isDirectory()) {
					FtpReply rep = deleteRecursive(pwd().getText() + "/" + dirList[i].getName());

					if (rep.isError()) {
						return rep;
					}
				} else {
					FtpReply rp = deleteFile(dirList[i].getName());

					if (rp.isError()) {
						return rp;
					}
				}
			}
		}

		FtpReply rcd = cdup();

		if (rcd.isError()) {
			return rcd;
		}

		FtpReply resp = removeDirectory(dir);
		this.finishTransfer();
		return resp;
	}

	/**
	 * Only a 550 reply is flagged as an error, as in deleteFile and mkdir.
	 */
	public FtpReply removeDirectory(String dir) throws SocketTimeoutException {
		FtpReply r = sendCommand("RMD " + dir);

		if (r.getCode() == FtpReply.CODE_FILE_UNAVAILABLE) {
			r.setError(true);
		}

		return r;
	}

	public FtpReply deleteFile(String file) throws SocketTimeoutException {
		FtpReply r = sendCommand("DELE " + file);

		if (r.getCode() == FtpReply.CODE_FILE_UNAVAILABLE) {
			r.setError(true);
		}

		return r;
	}

	// ------------------------------------------
	// Utility Input/Output Methods
	private String readFromSocket(Socket s) {
		StringBuffer buf = new StringBuffer();

		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			int c = -1;
			this.byteCount = 0;

			while ((c = in.read()) != -1) {
				buf.append((char) c);
				this.byteCount++;
			}

			if (log != null) {
				log.append("Transferred " + this.byteCount + " bytes\n");
				log.append(buf + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buf.toString();
	}

	// Related functions
	public FtpReply retrieve(File toLocal, String filename) throws Exception {
		cancelIdleTimer();
		long start = System.currentTimeMillis();
		this.byteCount = 0;
		this.transferComplete = false;
		FtpReply r = null;

		// set transfer mode to ONE
		transferMode = MODE_ONE;

		this.openPassiveConnection();

		writeCommand("RETR " + filename);
		r = readReply();

		// Only 125 and 150 start the transfer; 425, 450, 550 and the like refuse it.
		if ((r.getCode() != FtpReply.CODE_FILE_STATUS_OK) && (r.getCode() != FtpReply.CODE_DATA_OPEN_STARTING)) {
			r.setError(true);
			this.transferComplete = true;
			return r;
		}

		// local file is a different kind of "sink"
		String destPath = toLocal.getAbsolutePath() + File.separator
				+ filename.substring(filename.lastIndexOf("/") + 1);

		// Only the last path segment of the remote name is kept: pub/docs/a.txt into /tmp gives
		// /tmp/a.txt, and a name with no slash is used whole, because lastIndexOf returns -1 and
		// -1 + 1 is 0.
		File destFile = new File(destPath);

		try {
			// createNewFile does nothing if the file exists; the FileOutputStream then truncates
			// it, so an existing local file is overwritten.
			destFile.createNewFile();
			FileOutputStream os = new FileOutputStream(destFile);
			InputStream in = dataSocket.getInputStream();

			if (in == null) {
				this.finishTransfer();
				return null;
			} else {
				downloadThread = new DownloadThread(this, os, in);
				downloadThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			transferComplete = true;
		}

		this.finishTransfer();
		return r;
	}

	/**
	 * Spaces in the local name become underscores: /in with my file.txt sends STOR
	 * /in/my_file.txt, and a null directory sends STOR /my_file.txt. Only a 150 reply starts the
	 * UploadThread; any other code, 125 included, is returned as an error.
	 */
	public FtpReply store(String remoteDirectory, File localSource) throws Exception {
		cancelIdleTimer();
		this.openPassiveConnection();

		if (remoteDirectory == null) {
			remoteDirectory = "";
		}

		transferMode = MODE_NONE;
		this.byteCount = 0;
		this.transferComplete = false;

		String cmd = "STOR " + remoteDirectory + "/" + localSource.getName().replace(' ', '_');
		writeCommand(cmd);
		FtpReply r = readReply();
		// send file over network

		if (r.getCode() != FtpReply.CODE_FILE_STATUS_OK) {
			r.setError(true);
			this.transferComplete = true;
			this.finishTransfer();
			return r;
		} else {
			try {
				FileInputStream is = new FileInputStream(localSource);
				OutputStream op = dataSocket.getOutputStream();

				if (op == null) {
					this.finishTransfer();
					return null;
				} else {
					uploadThread = new UploadThread(this, is, op);
					uploadThread.start();
				}
			} catch (Exception e) {
				r.setError(true);
				r.setText(e.getMessage());
				this.transferComplete = true;
			}

		}

		this.finishTransfer();
		return r;
	}

	/**
	 * Reads one reply straight from the control stream without taking the controlSocket lock.
	 */
	public FtpReply readReply() throws SocketTimeoutException {
		return FtpReply.readReply(controlIn);
	}

	// ------------------------------------------

	// make sure the data socket gets closed
	private void closeDataSocket() {
		if (this.dataSocket == null) {
			return;
		}

		if (this.dataSocket.isClosed()) {
			return;
		}

		try {
			this.dataSocket.close();
			this.dataSocket = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches Windows anywhere in the cached SYST text, case-sensitive; systemType must be set
	 * first, as listFiles makes sure it is.
	 */
	public boolean isWindows() {
		if (systemType.indexOf("Windows") == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The reply text is cached even when the code is not 215, so a refused SYST also decides what
	 * isWindows returns later.
	 */
	public String getSystemType() throws SocketTimeoutException {
		if (this.systemType != null) {
			return this.systemType;
		}

		writeCommand("SYST");
		FtpReply r = FtpReply.readReply(this.controlIn);

		if (r.getCode() != FtpReply.CODE_SYSTEM_TYPE) {
			r.setError(true);
		}

		this.systemType = r.getText();
		return r.getText();
	}

	/**
	 * A 500 reply means the server does not accept NOOP and gives an empty string; otherwise
	 * replies are read and dropped until a 200 arrives, and its text is returned.
	 */
	public String noop() throws SocketTimeoutException {
		String s = "";
		writeCommand("NOOP");
		FtpReply r = FtpReply.readReply(this.controlIn);

		if (r.getCode() == FtpReply.CODE_SYNTAX_ERROR) {
			return s; // NOOP is not supported..
		} else {
			while (r.getCode() != FtpReply.CODE_COMMAND_OK) {
				r = FtpReply.readReply(this.controlIn);
			}

			return r.getText();
		}
	}

	/**
	 * Lists the current remote directory. After a 125 or 150 it reads the whole listing from the
	 * data socket, then reads control replies until a 226 or a 250, and finally parses the text as
	 * a DOS or a Unix listing according to the SYST reply.
	 */
	public FtpListEntry[] listFiles() throws Exception {
		String data = null;

		if (systemType == null) {
			systemType = this.getSystemType();
		}

		this.openPassiveConnection();
		writeCommand("LIST");

		FtpReply r = FtpReply.readReply(this.controlIn);

		// Code -1 means readReply reached end of stream; the session is reopened and logged in
		// again, but LIST is not resent, so data stays null.
		if (r.getCode() == -1) { // no response, may have timed out
			System.out.println("No response. Reconnecting...");
			this.reconnect();
		}

		int code = r.getCode();

		if (log != null) {
			log.append("LIST response code = " + code + "\n");
		}

		if ((r.getCode() == FtpReply.CODE_FILE_STATUS_OK) || (r.getCode() == FtpReply.CODE_DATA_OPEN_STARTING)) {
			boolean done = false;
			data = readFromSocket(dataSocket);
			// The data socket is closed as soon as the listing is read, before the closing control
			// reply is read.
			closeDataSocket();

			while (!done) {
				if (r.getCode() == FtpReply.CODE_CLOSING_DATA_CONNECTION) {
					done = true;
				} else {
					r = FtpReply.readReply(this.controlIn);
					done = (r.getCode() == FtpReply.CODE_FILE_ACTION_OK);
				}
			}
		}

		closeDataSocket();

		if (isWindows()) {
			return FtpListEntry.parseDosListing(data);
		} else {
			return FtpListEntry.parseUnixListing(data);
		}
	}

	/**
	 * Logs every command except NOOP, with the PASS argument masked. On a socket error it
	 * reconnects and logs in again, and the failed command is not resent.
	 */
	private void writeCommand(String cmd) throws SocketTimeoutException {
		if (log != null) {
			if (cmd.startsWith("PASS")) {
				log.append("PASS ...\n");
			} else if (!cmd.startsWith("NOOP")) {
				log.append(cmd + "\n");
			}
		}

		if (!this.controlSocket.isConnected()) {
			return;
		}

		try {
			synchronized (controlOut) {
				controlOut.write((cmd + "\r\n").getBytes());
				controlOut.flush();
			}
		} catch (SocketTimeoutException e) {
			this.reconnect();
		} catch (SocketException e) {
			this.reconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the host, port, user and password stored by connect and login; the greeting and login
	 * replies are discarded.
	 */
	public void reconnect() throws SocketTimeoutException {
		connect(this.host, this.port);
		login(this.user, this.password);
	}

	// puts the server into "passive mode"
	public FtpReply passive() throws SocketTimeoutException {
		writeCommand("PASV");
		return FtpReply.readReply(controlIn);
	}

	// opens the data socket using the server's passive mode
	private void openPassiveConnection() throws Exception {
		// request passive mode
		FtpReply r = this.passive();

		if (r.getCode() == FtpReply.CODE_DATA_OPEN_STARTING) {
			return;
		} else if (r.getCode() != FtpReply.CODE_PASSIVE_MODE) {
			return;
		} else {
			// reply text holds "(h1,h2,h3,h4,p1,p2)"
			String response = r.getText();
			String hostAndPort = response.substring(response.indexOf("(") + 1, response.indexOf(")"));
			String host;
			int port;
			StringTokenizer tk = new StringTokenizer(hostAndPort, ",");
			String[] parsed = new String[6];
			int n = 0;

			while (tk.hasMoreTokens() && n < parsed.length) {
				parsed[n] = tk.nextToken();
				n++;
			}

			// the data connection goes to the host of the control connection
			InetAddress dataAddress = controlSocket.getInetAddress();
			host = dataAddress.getHostAddress();
			// The port is p1 * 256 + p2: a reply holding (192,168,1,5,195,80) gives 195 * 256 + 80
			// = 50000; the four address fields are ignored.
			port = (Integer.parseInt(parsed[4]) << 8) + Integer.parseInt(parsed[5]);

			if (this.log != null) {
				this.log.append("Connecting to " + host + ":" + port + "\n");
			}

			dataSocket = new Socket(dataAddress, port);

			dataSocket.setSoTimeout(TIMEOUT_MS);

			if (dataSocket.isConnected() && (this.log != null)) {
				this.log.append("Connected to " + host + ":" + port + "\n");
			}
		}
	}

	private void finishTransfer() {
	}

	/**
	 * Does nothing when no timer is set; Timer.cancel drops any runs of idleTask that are still
	 * scheduled.
	 */
	private void cancelIdleTimer() {
		if (idleTimer == null) {
			return;
		}

		idleTimer.cancel();
		idleTimer = null;
	}

}
