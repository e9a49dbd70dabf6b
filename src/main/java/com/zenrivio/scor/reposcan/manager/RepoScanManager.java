/*
 * scanRepository picks the scan root, first copying a network repository into the output folder
 * through getSmbFile and copyFromShare, and then walks it with scan. scan reads each file whole
 * and passes PE files to getSigningCertificates, which parses the certificate table and lets
 * addSigners keep end-entity code-signing certificates. Installers are recorded by checksum.
 * Results build up in maps local to each call and replace the instance lists only when the walk
 * finishes without throwing, so a failed scan leaves the previous results readable through the
 * getters.
 */
package com.zenrivio.scor.reposcan.manager;

import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.installer.db.model.Installer;
import com.zenrivio.scor.publisher.PublisherConstants;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.manager.PublisherUtil;
import com.zenrivio.scor.reposcan.vo.NwParam;
import com.zenrivio.scor.reposcan.vo.RepoScanArgs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.apache.log4j.Logger;

/**
 * Scans a repository (a file or a folder, on this machine or on a network share) for signed
 * Windows binaries and installers. A binary's Authenticode signature gives its publishers (the
 * code-signing certificates); an .msi file, or a binary whose name says setup or install, is an
 * installer, named by its file and identified by its SHA-1 and SHA-256. A network repository is
 * first copied to the scan's output folder, which is removed afterwards. The results of the last
 * scan are kept, so one instance serves one scan at a time.
 */
public class RepoScanManager {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * The extended key usage for code signing; addSigners keeps a certificate that lists it or
	 * lists no usages at all.
	 */
	private static final String CODE_SIGNING_USAGE = "1.3.6.1.5.5.7.3.3";
	/**
	 * The WIN_CERTIFICATE type of an entry holding PKCS#7 signed data; entries of other types are
	 * skipped.
	 */
	private static final int WIN_CERT_TYPE_PKCS_SIGNED_DATA = 2;

	/**
	 * Results of the last scan that completed; each scanRepository call replaces these lists
	 * rather than appending to them.
	 */
	private List<Publisher> extractedPublishers = new ArrayList<Publisher>();
	private List<Installer> extractedInstallers = new ArrayList<Installer>();

	public void scanRepository(RepoScanArgs scanArgs) {
		Map<String, Publisher> publishers = new LinkedHashMap<String, Publisher>();
		Map<String, Installer> installers = new LinkedHashMap<String, Installer>();
		File scanRoot = new File(scanArgs.getBinaryPath());
		// A copy is made when credentials came with the args or the path is a share path.
		// isNwAuthRequired reads only the path, so the nulls passed here don't change its answer.
		boolean copied = scanArgs.getNetParam() != null
				|| RepoScanUtil.isNwAuthRequired(scanArgs.getBinaryPath(), null, null, null);
		try {
			if (copied) {
				scanRoot = new File(scanArgs.getOutputDir());
				// An empty child gives the share path itself, with a trailing slash.
				SmbFile source = getSmbFile(scanArgs, "");
				// A single file is copied into the output folder under its own name, so scanRoot
				// still names a folder. The replace keeps a slash in the name from adding a path
				// level.
				copyFromShare(source, source.isDirectory() ? scanRoot
						: new File(scanRoot, source.getName().replace("/", "")));
			}
			// For a copy this checks the output folder, and for a local path the path itself.
			if (!scanRoot.exists()) {
				throw new ScorException("Repository path " + scanArgs.getBinaryPath() + " does not exist.",
						ScorReturnCodes.PUBLISHER_ERROR_INVALID_BINARY_PATH);
			}
			scan(scanRoot, publishers, installers);
		} catch (IOException e) {
			throw new ScorException("Could not read the repository " + scanArgs.getBinaryPath(), e,
					ScorReturnCodes.PUBLISHER_ERROR_INVALID_BINARY_PATH);
		} finally {
			if (copied) {
				// Here scanRoot is the output folder itself, so this removes that folder along
				// with the copied files.
				CommonUtilities.deleteFile(scanRoot);
			}
		}
		// The LinkedHashMaps keep first-seen order, so the lists follow the order of the file
		// walk.
		extractedPublishers = new ArrayList<Publisher>(publishers.values());
		extractedInstallers = new ArrayList<Installer>(installers.values());
		logger.info("Repository scan of " + scanArgs.getBinaryPath() + " found " + extractedPublishers.size()
				+ " publishers and " + extractedInstallers.size() + " installers.");
	}

	/** Throws when the repository can't be reached with the given credentials. */
	public void testRemoteConnection(RepoScanArgs scanArgs) {
		boolean reachable;
		try {
			// A share path is checked through jcifs with the args' credentials, and any other path
			// through java.io.File. Unlike scanRepository, credentials alone don't make a local
			// path count as a share here.
			reachable = RepoScanUtil.isNwAuthRequired(scanArgs.getBinaryPath(), null, null, null)
					? getSmbFile(scanArgs, "").exists() : new File(scanArgs.getBinaryPath()).exists();
		} catch (IOException e) {
			throw new ScorException("Could not reach " + scanArgs.getBinaryPath(), e,
					ScorReturnCodes.PUBLISHER_ERROR_INVALID_BINARY_PATH);
		}
		if (!reachable) {
			throw new ScorException("Repository path " + scanArgs.getBinaryPath() + " does not exist.",
					ScorReturnCodes.PUBLISHER_ERROR_INVALID_BINARY_PATH);
		}
	}

	public List<Publisher> getExtractedPublishers() {
		// Read-only views of the current lists. A later scan swaps in new lists, so a view taken
		// earlier keeps showing the older results.
		return Collections.unmodifiableList(extractedPublishers);
	}

	public List<Installer> getExtractedInstallers() {
		return Collections.unmodifiableList(extractedInstallers);
	}

	private void scan(File file, Map<String, Publisher> publishers, Map<String, Installer> installers)
			throws IOException {
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error, so such a folder is skipped without error.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					scan(child, publishers, installers);
				}
			}
			return;
		}
		// The whole file is held in memory, since it feeds both the signature parse and both
		// hashes.
		byte[] content = Files.readAllBytes(file.toPath());
		String name = file.getName();
		// The offset read next, at 0x3C, ends at byte 0x40, so a shorter file is not treated as
		// PE.
		boolean portableExecutable = content.length > 0x40 && content[0] == 'M' && content[1] == 'Z';
		if (portableExecutable) {
			for (X509Certificate certificate : getSigningCertificates(content, name)) {
				try {
					Publisher publisher = PublisherUtil.getPublisherObject(new ByteArrayInputStream(certificate.getEncoded()));
					publisher.setBinaryName(name);
					publisher.setCertSrc(PublisherConstants.CERT_SRC.EXTRACTED.toString());
					// The first binary seen with a given issuer key wins; later binaries with the
					// same key don't replace its binaryName.
					if (!publishers.containsKey(publisher.getIssuerKey())) {
						publishers.put(publisher.getIssuerKey(), publisher);
					}
				} catch (Exception e) {
					// One unreadable certificate doesn't stop the others or the installer check
					// for this file.
					logger.warn("Skipping a certificate of " + name + " that can't be read.", e);
				}
			}
		}
		String lowerName = name.toLowerCase(Locale.ENGLISH);
		// Only PE files are matched by name, so setup.txt is not an installer, while any .msi is,
		// whatever its content.
		if (lowerName.endsWith(".msi")
				|| (portableExecutable && (lowerName.contains("setup") || lowerName.contains("install")))) {
			Installer installer = new Installer();
			// Only the last extension is dropped: "my.app.setup.exe" gives "my.app.setup", and a
			// name without a dot is used whole.
			installer.setAppName(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
			installer.setBinaryName(name);
			installer.setChecksum(CommonUtilities.getHashForInput(content, "SHA-1"));
			installer.setChecksum256(CommonUtilities.getHashForInput(content, "SHA-256"));
			// Keyed by SHA-1, so for identical content under several names the last file scanned
			// is the one kept.
			installers.put(installer.getChecksum(), installer);
		}
	}

	/**
	 * The code-signing (end entity) certificates of the PKCS#7 signature in the PE file's
	 * certificate table; none when the file is not signed or not a well formed PE file.
	 */
	static List<X509Certificate> getSigningCertificates(byte[] content, String name) {
		List<X509Certificate> signers = new ArrayList<X509Certificate>();
		try {
			ByteBuffer pe = ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN);
			// The offset at 0x3C points to the PE signature, read little-endian as 0x00004550.
			int header = pe.getInt(0x3C);
			// This bounds only the signature and file header. A later read past the end throws
			// IndexOutOfBoundsException, which is caught below, and the certificates found so far
			// are returned.
			if (header < 0 || header + 24 > content.length || pe.getInt(header) != 0x00004550) {
				return signers;
			}
			int optionalHeader = header + 24;
			int magic = pe.getShort(optionalHeader) & 0xFFFF;
			// Magic 0x20B marks PE32+, whose data directories start 112 bytes into the optional
			// header; PE32 uses 96.
			int dataDirectories = optionalHeader + (magic == 0x20B ? 112 : 96);
			// Directory entry 4, at 8 bytes per entry, is the certificate table; its offset is a
			// file offset.
			int tableOffset = pe.getInt(dataDirectories + 4 * 8);
			int tableSize = pe.getInt(dataDirectories + 4 * 8 + 4);
			int position = tableOffset;
			// An offset of 0 means the file is unsigned. Example: offset 1000 and size 24 with an
			// entry of length 20 reads one entry; position then becomes 1024, and 1032 <= 1024
			// fails.
			while (tableOffset > 0 && position + 8 <= tableOffset + tableSize && position + 8 <= content.length) {
				int length = pe.getInt(position);
				int type = pe.getShort(position + 6) & 0xFFFF;
				// A length of 8 or less holds no certificate data, and zero or a negative length
				// would not move forward, so it ends the walk, as does an entry running past the
				// file.
				if (length <= 8 || position + length > content.length) {
					break;
				}
				if (type == WIN_CERT_TYPE_PKCS_SIGNED_DATA) {
					// Skips the 8-byte entry header (length, revision, type) and passes only the
					// PKCS#7 data.
					addSigners(new ByteArrayInputStream(content, position + 8, length - 8), signers);
				}
				// entries are aligned on eight bytes
				position += (length + 7) & ~7;
			}
		} catch (Exception e) {
			logger.warn("Could not read the signature of " + name, e);
		}
		return signers;
	}

	private static void addSigners(InputStream signedData, List<X509Certificate> signers) throws Exception {
		for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(signedData)) {
			X509Certificate x509 = (X509Certificate) certificate;
			List<String> usages = x509.getExtendedKeyUsage();
			// getBasicConstraints returns -1 for a non-CA certificate, so chain and root
			// certificates are dropped.
			if (x509.getBasicConstraints() == -1 && (usages == null || usages.contains(CODE_SIGNING_USAGE))) {
				signers.add(x509);
			}
		}
	}

	private SmbFile getSmbFile(RepoScanArgs scanArgs, String child) throws IOException {
		String path = scanArgs.getBinaryPath().replace('\\', '/');
		String url = "smb:" + path + (path.endsWith("/") ? "" : "/") + child;
		NwParam nwParam = scanArgs.getNetParam();
		if (nwParam == null) {
			return new SmbFile(url);
		}
		return new SmbFile(url, new NtlmPasswordAuthentication(nwParam.getDomainName(), nwParam.getUserName(),
				nwParam.getPassword()));
	}

	private void copyFromShare(SmbFile source, File target) throws IOException {
		if (source.isDirectory()) {
			target.mkdirs();
			for (SmbFile child : source.listFiles()) {
				// jcifs ends folder names with a slash, which is stripped before building the
				// local path.
				copyFromShare(child, new File(target, child.getName().replace("/", "")));
			}
			return;
		}
		// Needed when a single file is copied to a folder that doesn't exist yet.
		target.getParentFile().mkdirs();
		try (InputStream in = source.getInputStream()) {
			// Without options Files.copy throws if the target already exists, so the output folder
			// must not already hold the same path.
			Files.copy(in, target.toPath());
		}
	}
}
