/*
 * Runs one unzip job on its own thread. It picks an EntryHandler for the destination type and
 * opens the ZIP from the source location. unzip then streams the entries, either collecting names
 * only or handing each entry to the handler. Progress, results and errors reach the UI as Handler
 * messages through sendStatus. The uses flags record which cloud clients this job acquired, so
 * cleanup releases each once; cleanup also closes the ZIP stream, drops the handler and frees the
 * wake lock. The volatile cancelled flag is polled by the copy, listing and unzip loops.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.v2.DbxClientV2;
import com.google.api.services.drive.Drive;
import com.onedrive.sdk.extensions.IOneDriveClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.pelneza.filemanagerex.Utils;

import app.auth.AuthWebViewHandler;
import app.callback.ClientCallback;
import app.cloud.OneDriveManager;
import app.drive.DriveHelper;
import app.dropbox.DropboxApi;
import app.files.LocalEntryHandler;
import app.dropbox.DropboxEntryHandler;
import ralvorio.BoxApi;

public final class FileUnzipper  extends Thread {
	public final NavLocation destination;

	/**
	 * Bit 1 selects list-only mode; bit 2 makes entries that already exist at the destination be
	 * extracted instead of skipped.
	 */
	public final int flags;

	/**
	 * cleanup sets this to null, after which sendStatus drops every message.
	 */
	public Handler handler;

	public ZipInputStream zipStream;

	/**
	 * Raised before a Box stream is requested; run polls it while waiting.
	 */
	public volatile boolean finished = false;

	public final NavLocation source;

	public final Context context;

	public PowerManager.WakeLock wakeLock = null;

	public final BoxApi boxApi;

	public final DropboxApi dropboxApi;

	public final DriveHelper driveApi;

	public final OneDriveManager oneDriveApi;

	public boolean usesBox = false;

	public boolean usesDropbox = false;

	public boolean usesDrive = false;

	public boolean usesOneDrive = false;

	/**
	 * In list mode, every entry name; in extract mode, only names of entries the handler found
	 * already present.
	 */
	public final ArrayList names;

	/**
	 * Volatile, so a write from any thread is seen by the loops that poll it.
	 */
	public volatile boolean cancelled;

	public final ClientCallback callback;

	public FileUnzipper(Context context, NavLocation source, NavLocation destination, int flags, Handler handler) {
		super("Unzip Files");
		this.names = new ArrayList();
		this.cancelled = false;
		this.callback = new ClientCallback(this, 8);
		this.context = context;
		this.source = source;
		this.destination = destination;
		this.flags = flags;
		this.handler = handler;
		Utils utils = Utils.instance;
		this.boxApi = utils.boxManager;
		this.dropboxApi = utils.dropboxManager;
		this.driveApi = utils.driveManager;
		this.oneDriveApi = utils.oneDriveManager;
	}

	/**
	 * Copies the stream in reads of 32768 bytes into one fixed cache file, so each call overwrites
	 * the last. Returns null for a null stream, an IOException or cancellation; in the last two
	 * cases it deletes the partial file.
	 */
	public static File copyToTempFile(FileUnzipper unzipper, InputStream inputStream) {
		if(inputStream == null) {
			return null;
		}
		File result = null;
		File tempFile = new File(unzipper.context.getCacheDir(), "_temp_unzip_file");
		byte[] buffer = new byte[0x8000];
		int copied = 0;
		try {
			try (FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
				while(true) {
					int read = inputStream.read(buffer, 0, 0x8000);
					if(read == -1 || unzipper.cancelled) {
						break;
					}
					fileOutputStream.write(buffer, 0, read);
				}
			}
			copied = 1;
		}
		catch(IOException iOException) {
			iOException.printStackTrace();
		}
		if(unzipper.cancelled || copied == 0) {
			tempFile.delete();
		}
		else {
			result = tempFile;
		}
		return result;
	}

	/**
	 * Each step clears the field or flag it released, so a second call, as when unzip cleans up
	 * and run calls this again, releases nothing twice.
	 */
	public void cleanup() {
		if(this.zipStream != null) {
			try {
				this.zipStream.close();
			}
			catch(IOException ignored) {
			}
			this.zipStream = null;
		}
		this.handler = null;
		if(this.usesBox) {
			BoxApi.releaseSession(4);
			this.usesBox = false;
		}
		if(this.usesDropbox) {
			DropboxApi.releaseClient(3);
			this.usesDropbox = false;
		}
		if(this.usesDrive) {
			DriveHelper.releaseGeneration(4);
			this.usesDrive = false;
		}
		if(this.usesOneDrive) {
			OneDriveManager.releaseClient(4);
			this.usesOneDrive = false;
		}
		if(this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}

	public void sendStatus(int workId, int arg1, int arg2, Serializable obj) {
		if(this.handler == null) {
			return;
		}
		Message handlerMessage = this.handler.obtainMessage(workId);
		handlerMessage.arg1 = arg1;
		handlerMessage.arg2=arg2;
		handlerMessage.obj=obj;
		handlerMessage.sendToTarget();
	}

	@Override
	public void run() {
		PowerManager powerManager = (PowerManager)this.context.getSystemService("power");
		if(powerManager != null) {
			boolean isRuggedDevice = Utils.isRuggedDevice;
			this.wakeLock = powerManager.newWakeLock(26, "FileManagerEx:FileUnzipper");
			this.wakeLock.acquire();
		}
		boolean listOnly = false;
		if((this.flags & 1) > 0) {
			listOnly = true;
		}

		// A listing needs only a source, while extraction also needs a destination; a missing one
		// ends the job before any client is acquired.
		if(NavLocation.isEmpty(this.source) || !listOnly && NavLocation.isEmpty(this.destination)) {
			this.sendStatus(258, -2, 0, null);
			this.cleanup();
			return;
		}

		EntryHandler entryHandler;
		if(!listOnly) {
			// The destination type picks the entry handler; the cloud types first acquire a client
			// and set a uses flag so cleanup releases it.
			switch (this.destination.type) {
				case 0:
					entryHandler = new LocalEntryHandler(this);
					break;
				case 1:
					AuthWebViewHandler localFileEntryHandler = new AuthWebViewHandler();
					localFileEntryHandler.owner = this;
					localFileEntryHandler.target = Utils.loadMimeTypes(this.context);
					entryHandler = localFileEntryHandler;
					break;
				case 2:
					entryHandler = new BoxOneDriveEntryHandler(this,this.destination.getName(), this.destination.getId(), 0);
					break;
				case 3:
					if(!this.usesDropbox) {
						DbxClientV2 dbxClientV2=null;
						// The counter is tested before it drops, so the acquire call runs up to 16
						// times back to back: the failing tries see 15 down to 1, and the
						// sixteenth breaks.
						int loopCheck = 15;
						do {
							dbxClientV2 =  DropboxApi.acquireClient(3, callback);
							if(dbxClientV2 != null) {
								break;
							}
							int checkCount=loopCheck--;
							if(checkCount <= 0) {
								break;
							}
						}
						while (true);

						if(dbxClientV2 == null) {
							this.sendStatus(258, -4, 0, null);
							this.cleanup();
							return;
						}

						this.usesDropbox = true;
					}
					entryHandler = new DropboxEntryHandler(this);
					break;
				case 4:
					if(!this.usesDrive) {
						Drive drive = null;
						int loopCheck=15;
						do {

							drive = DriveHelper.acquireDrive(4, callback);
							if(drive != null) {
								break;
							}

							int checkCount=loopCheck--;
							if(checkCount <= 0) {
								break;
							}
						}
						while (true);

						if(drive == null) {
							this.sendStatus(258, -4, 0, null);
							this.cleanup();
							return;
						}

						this.usesDrive = true;
					}
					entryHandler = new DriveEntryHandler(this,this.destination.getName(), this.destination.getId());
					break;
				case 5:
					if(!this.usesOneDrive) {
						IOneDriveClient oneDriveClient = null;
						int checkCount = 15;
						do {
							oneDriveClient = OneDriveManager.acquireClient(4, callback);
							if(oneDriveClient != null) {
								break;
							}
							else {
								int remaining = checkCount--;
								if(remaining <= 0) {
									break;
								}
							}
						}
						while(true);

						if(oneDriveClient == null) {
							this.sendStatus(258, -4, 0, null);
							this.cleanup();
							return;
						}
						this.usesOneDrive = true;
					}
					entryHandler = new BoxOneDriveEntryHandler(this,this.destination.getName(), this.destination.getId(), 1);
					break;
				default:
					this.sendStatus(258, -2, 0, null);
					this.cleanup();
					return;
				}
		}
		else {
			entryHandler = null;
		}
		InputStream inputStream = null;
		// The source type decides how the ZIP bytes are opened; types 0 and 1 both read a local
		// file path.
		switch(this.source.type) {
		case 0:
		case 1: {
			File file = new File(this.source.path);
			if(file.exists() && file.isFile()) {
				try {
					// unzip wraps this stream in the ZipInputStream that cleanup closes, which
					// also closes the file.
					BufferedInputStream bufferedStream = new BufferedInputStream(new FileInputStream(file));
					this.unzip(((InputStream)bufferedStream), entryHandler);
				}
				catch(IOException exception) {
					exception.printStackTrace();
					this.sendStatus(258, -3, 0, null);
					this.cleanup();
					return;
				}
				this.cleanup();
				return;
			}
			this.sendStatus(258, -3, 0, null);
			this.cleanup();
			return;
		}
		case 2: {
			BoxSession session = null;
			int checkCount = 15;
			do {
				session=BoxApi.acquireSession(4, callback);
				if(session != null) {
					break;
				}
				int remaining = checkCount--;
				if(remaining <= 0) {
					break;
				}
			}
			while(true);

			if(session == null) {
				this.sendStatus(258, -1, 0, null);
				this.cleanup();
				return;
			}
			this.usesBox = true;
			this.finished = true;
			String id= this.source.getId();
			AuthWebViewHandler streamConsumer = new AuthWebViewHandler();
			streamConsumer.owner = this;
			streamConsumer.target = entryHandler;
			this.boxApi.getClass();
			BoxApi.streamFile(id, streamConsumer);
			long startTime = System.currentTimeMillis();

			// Waits while the flag stays set, until the stream arrives, for at most 10 seconds
			do {
				try {
					Thread.sleep(10L);
				}
				catch(InterruptedException ignored) {
				}
			}
			while(this.finished && System.currentTimeMillis() - startTime <= 10000L);

			// If the flag is still set after the wait, no stream took over: the job is marked
			// cancelled and reports -3.
			if(this.finished) {
				this.cancelled = true;
				this.sendStatus(258, -3, 0, null);
				this.cleanup();
			}
			return;
		}
		case 3: {

			DbxClientV2 dbxClientV2 = null;
			int checkCount = 15;
			do {
				// A client that the destination already holds is used as it is: one acquire, one release.
				dbxClientV2 = this.usesDropbox ? DropboxApi.dropboxClient : DropboxApi.acquireClient(3, callback);
				if(dbxClientV2 != null) {
					break;
				}
				int remaining = checkCount--;
				if(remaining <= 0) {
					break;
				}
			}
			while(true);

			if(dbxClientV2 == null) {
				this.sendStatus(258, -1, 0, null);
				this.cleanup();
				return;
			}
			this.usesDropbox = true;
			String path= this.source.path;
			this.dropboxApi.getClass();
			inputStream = DropboxApi.download(path);
			break;
		}
		case 4: {
			Drive drive = null;
			int checkCount = 15;
			do {
				// Same reuse as the Dropbox case: a Drive service already acquired for the
				// destination is taken from DriveHelper rather than acquired twice.
				drive = this.usesDrive ? DriveHelper.driveService : DriveHelper.acquireDrive(4, callback);
				if(drive != null) {
					break;
				}
				int remaining = checkCount--;
				if(remaining <= 0) {
					break;
				}
			}
			while(true);

			if(drive == null) {
				this.sendStatus(258, -1, 0, null);
				this.cleanup();
				return;
			}
			this.usesDrive = true;
			String id= this.source.getId();
			DriveHelper driveHelper = this.driveApi;
			driveHelper.getClass();
			inputStream = DriveHelper.openFileStreamById(id);
			break;
		}
		case 5: {
			IOneDriveClient oneDriveClient = null;
			int checkCount = 15;

			do {
				oneDriveClient = this.usesOneDrive ? OneDriveManager.client : OneDriveManager.acquireClient(4, callback);
				if(oneDriveClient != null) {
					break;
				}
				int remaining = checkCount--;
				if(remaining <= 0) {
					break;
				}
			}
			while(true);

			if(oneDriveClient == null) {
				this.sendStatus(258, -1, 0, null);
				this.cleanup();
				return;
			}
			this.usesOneDrive = true;
			// A OneDrive source is unzipped and cleaned up here, not in the shared tail below.
			InputStream tempIn =  OneDriveManager.downloadContent(this.source.getId());
			if(null != tempIn) {
				this.unzip(tempIn, entryHandler);
			}
			else {
				this.sendStatus(258, -3, 0, null);
			}
			this.cleanup();
			return;
		}
		default: {
			this.sendStatus(258, -1, 0, null);
			this.cleanup();
			return;
		}
		}
		// Dropbox and Drive sources reach this tail; a null download stream reports -3.
		if(null == inputStream) {
			this.sendStatus(258, -3, 0, null);
		}
		else {
			this.unzip(inputStream, entryHandler);
		}
		this.cleanup();
	}

	private static boolean hasParentSegment(String entryName) {
		// Splits on both slash kinds, so "a/../b" and "a\..\b" both match, while a name like
		// "a..b" does not.
		for(String segment : entryName.split("[/\\\\]")) {
			if(segment.equals("..")) {
				return true;
			}
		}
		return false;
	}

	// Without an entry handler the entry names are only collected and reported
	public void unzip(InputStream inputStream, EntryHandler outputHandler) {
		this.zipStream = new ZipInputStream(inputStream);
		int entryIndex = 0;
		int fileCounter = 0;
		ZipEntry statusEntry = null;
		String baseDestPath=null;
		// The base path gets exactly one trailing slash: "/sd/out" and "/sd/out/" both give
		// "/sd/out/" before the entry name is appended.
		if(outputHandler != null && !TextUtils.isEmpty(this.destination.path)) {
			baseDestPath = this.destination.path + (this.destination.path.endsWith("/") ? "" : "/");
		}

		try {
			for(; true; ++entryIndex) {
				statusEntry = this.zipStream.getNextEntry();
				if(statusEntry == null) {
					break;
				}
				// The flag is checked after each header is read, so once it is set no further
				// entry reaches the handler.
				if(this.cancelled) {
					this.cleanup();
					return;
				}
				if(outputHandler == null) {
					this.names.add(statusEntry.getName());
					this.sendStatus(255, -1, entryIndex + 1, null);
				}
				else {
					this.sendStatus(255, entryIndex + 1, 0, statusEntry.getName());
					NavLocation contextCopy = this.destination.copy();
					String unzipEntry = statusEntry.getName();
					// A leading slash is dropped so the entry stays relative to the destination;
					// entries with a ".." segment are skipped entirely.
					if(unzipEntry.startsWith("/")) {
						unzipEntry = unzipEntry.substring(1);
					}
					if(hasParentSegment(unzipEntry)) {
						continue;
					}
					if(!TextUtils.isEmpty(baseDestPath)) {
						StringBuilder pathBuilder = new StringBuilder();
						pathBuilder.append(baseDestPath);
						pathBuilder.append(unzipEntry);
						contextCopy.path = pathBuilder.toString();
					}

					// Type 1 destinations take the entry's own segments. Id-based destinations
					// append them and leave ids short, so the handler resolves the new part: [a,
					// b] plus "x/y.txt" gives [a, b, x, y.txt].
					if(contextCopy.type == 1) {
						contextCopy.segments = unzipEntry.split("/");
					}
					else if(contextCopy.ids != null) {
						String[] zipSegment = unzipEntry.split("/");
						String[] existing = contextCopy.segments;
						String[] names = Arrays.copyOf(existing, existing.length + zipSegment.length);
						System.arraycopy(zipSegment, 0, names, contextCopy.segments.length, zipSegment.length);
						contextCopy.segments = names;
					}

					Object targetPath  = outputHandler.createTarget(contextCopy);
					// Directory entries only make sure the path exists; a handler that rejects one
					// stops the whole job.
					if(statusEntry.isDirectory()) {
						if(!outputHandler.accepts(targetPath)) {
							this.sendStatus(258, -4, 0, statusEntry.getName());
							this.cleanup();
							return;
						}
						continue;
					}

					// An entry the destination already has is recorded in names and skipped unless
					// flag bit 2 is set.
					if(outputHandler.matchesEntry(targetPath)) {
						this.names.add(statusEntry.getName());
						if((this.flags & 2) == 0) {
							continue;
						}
					}

					// extract reads the entry's data from the shared ZIP stream; getSize gives -1
					// when the size is not known.
					if(!outputHandler.extract(this.zipStream, targetPath, statusEntry.getSize())) {
						this.sendStatus(258, -4, 0, statusEntry.getName());
						this.cleanup();
						return;
					}
					fileCounter++;
				}
			}

			// In list mode the names are joined with newlines and the last one is removed, so [a,
			// b] gives "a", newline, "b"; a cancel during the join sends 257 instead.
			if(outputHandler == null) {
				this.sendStatus(255, -1, entryIndex, null);
				StringBuilder listing = new StringBuilder();
				if(this.names.size() > 0) {
					for(Object name : this.names) {
						if(this.cancelled) {
							break;
						}
						listing.append(((String)name));
						listing.append("\n");
					}
					if(!this.cancelled) {
						listing.deleteCharAt(listing.length() - 1);
					}
				}
				if(this.cancelled) {
					this.sendStatus(257, -1, entryIndex, null);
				}
				else {
					this.sendStatus(256, -1, entryIndex, listing.toString());
				}
			}
			else if(!this.cancelled) {
				// Extraction reports how many files were written and the names that already
				// existed.
				this.sendStatus(256, fileCounter, this.names.size(), this.names);
			}
		}
		catch(IOException e) {
			e.printStackTrace();
			// The failing entry's name is sent once its header has been read; before the first
			// header it is null.
			this.sendStatus(258, -4, 0, statusEntry == null ? null : statusEntry.getName());
		}
		this.cleanup();
	}
}
