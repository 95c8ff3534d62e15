package app.update;

import app.media.control.PlaybackControl;
import app.update.manifest.FileEntry;
import app.update.manifest.FileManifest;
import app.update.manifest.ManifestParser;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Téléchargeur de mises à jour avec vérification CRC.
 *
 * Cette classe orchestre la comparaison entre un manifeste CRC local et une version distante,
 * avant de télécharger uniquement les fichiers modifiés et de les appliquer au répertoire cible.
 */
public class Updater {

	/**
	 * Exception spécialisée pour les erreurs de mise à jour avec codes d'erreur.
	 */
	public static class UpdateException extends Exception {
		/**
		 * Codes used in this class: -1 for failures, 1 when progress.isRunning(), 2 when
		 * progress.isLive(), 3 when no change was found; performUpdate returns the code as is.
		 */
		public int code;

		public UpdateException(int c) {
			code = c;
		}

		public UpdateException(int c, String msg) {
			super(msg + " (" + c + ")");
			code = c;
		}
	}

	/**
	 * Objet servant de support pour la progression et le contrôle des opérations de mise à jour.
	 */
	public PlaybackControl progress;

	/**
	 * Chemin complet du répertoire de destination pour les fichiers téléchargés.
	 */
	public String targetPath;

	/**
	 * Nom du fichier principal à mettre à jour (ex: "somefile.dat").
	 */
	public String fileName;

	/**
	 * Nom du fichier CRC correspondant (ex: "somefile.dat.CRC").
	 */
	public String crcName;

	/**
	 * URL de base pour les téléchargements distants.
	 */
	public String baseUrl;

	/**
	 * Chemin du fichier CRC temporaire utilisé pour stocker les métadonnées locales.
	 */
	public String tempCrcPath;

	/**
	 * Répertoire temporaire où les fichiers téléchargés sont conservés avant leur installation définitive.
	 */
	public String tempDir;

	/**
	 * Structure qui regroupe le manifest principal, le fichier CRC et les patches associés.
	 */
	public FileGroup plan;

	/**
	 * Indique si la dernière tentative de connexion a échoué (ConnectException ou SocketException).
	 */
	public boolean connectRefused;

	/**
	 * Buffer de lecture réutilisable pour les opérations I/O.
	 */
	public byte[] buffer;

	/**
	 * Leaves every field null; targetPath, tempDir, progress and the name fields must be set
	 * before performUpdate, which reads them all.
	 */
	public Updater() {
	}

	/**
	 * Constructeur simplifié qui accepte immédiatement le contrôle de progression.
	 */
	public Updater(String serverURL, String tpc, String fname, String crcFn, PlaybackControl pc) {
		this(serverURL, tpc, fname, crcFn, pc, true);
	}

	/**
	 * Constructeur complet du téléchargeur de mises à jour.
	 * Le répertoire temporaire "majtemp" est placé à côté du répertoire de destination.
	 *
	 * @param serverURL URL de base du serveur de fichiers.
	 * @param tpc Chemin absolu du répertoire de destination pour les fichiers téléchargés (ex: "/d:/tools").
	 * @param fname Nom du fichier principal, utilisé comme base pour les opérations CRC (ex: "somefile.dat").
	 * @param crcFn Nom du fichier CRC ; ".CRC" est ajouté s'il manque. Si null, fname + ".CRC" est utilisé.
	 * @param pc Gestionnaire de progression pour suivre et contrôler l'avancement des opérations.
	 */
	public Updater(String serverURL, String tpc, String fname, String crcFn, PlaybackControl pc, boolean reuseExistingCRC) {
		targetPath = tpc;
		baseUrl = serverURL;
		// A base URL that ends with fname without a slash gets one inserted, e.g.
		// "srv/datasomefile.dat" becomes "srv/data/somefile.dat"; one ending in "/somefile.dat"
		// keeps it, and later URLs append "/" + name after it.
		if (!baseUrl.endsWith("/" + fname) && baseUrl.endsWith(fname)) {
			baseUrl = baseUrl.substring(0, baseUrl.length() - fname.length());
			baseUrl = baseUrl + "/" + fname;
		}

		fileName = fname;
		if (crcFn != null) {
			// The suffix test is case-sensitive: "a.crc" becomes "a.crc.CRC".
			if (crcFn.endsWith(".CRC")) {
				crcName = crcFn;
			} else {
				crcName = crcFn + ".CRC";
			}
		} else {
			crcName = fileName + ".CRC";
		}
		this.progress = pc;
		// tempDir is a sibling of the target: "/d:/tools" gives "/d:/majtemp" and tempCrcPath
		// "/d:/majtemp/majtemp.CRC". commitTemp relies on this to move it with a single rename.
		this.tempDir = new File(targetPath).getParent() + File.separator + "majtemp";
		this.tempCrcPath = tempDir + File.separator + "majtemp.CRC";
		this.connectRefused = false;
	}

	/**
	 * Déplace le répertoire temporaire vers sa destination finale.
	 *
	 * Si la destination existe déjà, elle est renommée avec un suffixe horodaté avant d'installer
	 * la nouvelle version.
	 *
	 * @return true si l'opération réussit, false si un renommage ou la création du répertoire parent échoue.
	 */
	public final boolean commitTemp() {
		File source = new File(tempDir);
		File target = new File(targetPath);
		boolean ok;
		if (target.exists()) {
			Calendar now = Calendar.getInstance();
			// Hour, minute, day, month (1-based) and year are concatenated without zero padding,
			// so the length of the stamp varies.
			String dateStamp = Integer.toString(now.get(Calendar.HOUR_OF_DAY))
				+ Integer.toString(now.get(Calendar.MINUTE))
				+ Integer.toString(now.get(Calendar.DAY_OF_MONTH))
				+ Integer.toString(now.get(Calendar.MONTH) + 1)
				+ Integer.toString(now.get(Calendar.YEAR));
			// Backups are named targetPath + ".old-" + stamp; performUpdate later deletes
			// directories in the parent whose name starts with fileName + ".old".
			ok = target.renameTo(new File(targetPath + ".old-" + dateStamp));
		} else {
			ok = ensureParentDir(targetPath);
		}
		// The temporary directory becomes the target by rename, not by copy. If this rename fails
		// after the backup rename, the previous content stays only under its ".old-" name.
		if (ok && source.renameTo(target)) {
			progress.setPosition(1, 0);
			return true;
		}
		return false;
	}

	/**
	 * Charge les fichiers CRC locaux pour initialiser l'état de mise à jour.
	 *
	 * Cette méthode lit le manifeste principal (ou, à défaut, le fichier CRC) ainsi que les patches
	 * éventuels, et place leurs entrées dans les caches des objets FileManifest. Un fichier principal
	 * absent ou illisible déclenche une exception ; les erreurs sur les patches sont ignorées.
	 *
	 * @throws UpdateException si un erreur critique survient lors du chargement des manifestes.
	 */
	public void applyCrcFiles() throws UpdateException {
		// Nothing is loaded unless plan exists and a local manifest is present. The main manifest
		// is preferred to the CRC file, and either one fills mainEntry.cachedEntries.
		if (plan != null && (new File(plan.mainEntry.root).exists() || new File(plan.crcEntry.root).exists())) {
			InputStream is = null;
			try {
				if (new File(plan.mainEntry.root).exists()) {
					is = new FileInputStream(plan.mainEntry.root);
				} else {
					is = new FileInputStream(plan.crcEntry.root);
				}
				new ManifestParser().parseEntriesInto(plan.mainEntry, is, true, plan.mainEntry.cachedEntries);
			} catch (FileNotFoundException e) {
				throw new UpdateException(-1);
			} catch (IOException e) {
				throw new UpdateException(-1);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			
			// Parcourt les fichiers de patch pour traiter les modifications
			if (plan.patches != null) {
				for (int i = 0; i < plan.patches.size(); i++) {
					FileManifest ifo = plan.patches.get(i);
					InputStream isPat = null;
					try {
						isPat = new FileInputStream(ifo.root);
						new ManifestParser().parseEntriesInto(ifo, isPat, true, ifo.cachedEntries);
					} catch (Exception e2) {
					} finally {
						if (isPat != null) {
							try {
								isPat.close();
							} catch (IOException e3) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Télécharge le manifeste distant d'une entrée et mémorise le chemin du fichier obtenu.
	 *
	 * @param forceRefresh Si true, un échec du téléchargement lève une exception ; sinon le chemin est simplement mis à null.
	 * @param ifo Objet FileManifest contenant les informations du fichier, y compris son URL distante.
	 * @throws UpdateException si le téléchargement échoue et que forceRefresh vaut true.
	 */
	public void fetchEntry(boolean forceRefresh, FileManifest ifo) throws UpdateException {
		String crcPath = null;
		try {
			crcPath = downloadEntry(ifo);
		} catch (UpdateException e) {
			e.printStackTrace();
			crcPath = null;
		}

		// fetchAll always passes true, so after it returns every label holds a path that applyFile
		// and installTemp can open.
		if (crcPath == null && forceRefresh) {
			throw new UpdateException(-1);
		}
		// With forceRefresh false a failed download leaves label null, and applyFile would then
		// open a null path.
		ifo.label = crcPath;
	}

	/**
	 * Télécharge les manifestes distants (principal et patches).
	 *
	 * @throws UpdateException si les CRC distants ne peuvent pas être chargés.
	 */
	public void fetchAll() throws UpdateException {
		fetchEntry(true, plan.mainEntry);
		if (plan.patches != null) {
			for (int i = 0; i < plan.patches.size(); i++) {
				FileManifest fi = plan.patches.get(i);
				fetchEntry(true, fi);
			}
		}
	}

	/**
	 * Compile les listes de travail en comparant les états locaux et distants.
	 *
	 * Les entrées distantes et locales sont regroupées puis comparées par le ManifestParser,
	 * qui classe chaque fichier selon son statut (création, mise à jour, suppression).
	 *
	 * @param cfiles Liste à remplir avec les nouveaux fichiers.
	 * @param dfiles Liste à remplir avec les fichiers à supprimer.
	 * @param ufiles Liste à remplir avec les fichiers à mettre à jour.
	 * @throws UpdateException si les manifestes ne peuvent être comparés ou si l'opération est arrêtée.
	 */
	public void collectChanges(ArrayList<FileEntry> cfiles, ArrayList<FileEntry> dfiles, ArrayList<FileEntry> ufiles) throws UpdateException {
		Map<String, FileEntry> dic = new HashMap<String, FileEntry>();
		Map<String, FileEntry> dic2 = new HashMap<String, FileEntry>();
		// dic receives remote entries (filled by applyFile), dic2 local ones (filled by
		// applyCrcFiles); for duplicate names a later patch overrides earlier entries.
		plan.collectEntries(dic, dic2);
		try {
			ManifestParser manifestParser = new ManifestParser();
			manifestParser.compareEntries(dic, dic2, cfiles, dfiles, ufiles);
		} catch (IOException e) {
			throw new UpdateException(-1);
		}
		// Checked after the comparison, so the lists may already be filled when code 1 or 2 is
		// thrown.
		if (progress.isRunning()) {
			throw new UpdateException(1);
		}
		if (progress.isLive()) {
			throw new UpdateException(2);
		}
	}

	/**
	 * Détermine quels fichiers doivent réellement être téléchargés en fonction des métadonnées CRC.
	 *
	 * Consulte le fichier CRC temporaire (si présent) pour identifier les fichiers déjà présents
	 * et à jour, puis construit une liste des téléchargements nécessaires. Les fichiers présents
	 * et identiques ne sont pas retéléchargés. En cas d'erreur de lecture, rien n'est ajouté.
	 *
	 * @param cfiles Liste des nouveaux fichiers à considérer.
	 * @param ufiles Liste des fichiers à mettre à jour à considérer.
	 * @param pfiles Liste à remplir avec les fichiers réellement à télécharger.
	 */
	public final void filterUnchanged(ArrayList<FileEntry> cfiles, ArrayList<FileEntry> ufiles, ArrayList<FileEntry> pfiles) {
		Map<String, FileEntry> dic = null;
		ArrayList<String> names = new ArrayList<String>();
		try {
			if (new File(tempCrcPath).exists()) {
				InputStream is = new FileInputStream(tempCrcPath);
				dic = new ManifestParser().parseEntries(null, is, false);
				
				// parcourt le majtemp.CRC et ajoute à names les entrées dont le fichier temporaire manque ou n'a pas la bonne taille
				Set<String> keys = dic.keySet();
				Iterator<String> keyIterator = keys.iterator();
				while (keyIterator.hasNext()) {
					String key = keyIterator.next();
					FileEntry fe = dic.get(key);
					File lb = new File(tempDir + File.separator + fe.name);
					// An entry survives only if its file is in tempDir and its length equals
					// fe.timestamp, the same field downloadWithRetry checks.
					if (!lb.exists() || lb.length() != fe.timestamp) {
						names.add(key);
					}
				}
			}
		} catch (IOException e) {
			return;
		}
		
		if (dic == null) {
			pfiles.addAll(cfiles);
			pfiles.addAll(ufiles);
		} else {
			for (FileEntry fe : cfiles) {
				FileEntry fi = dic.get(fe.name);
				// A file is skipped only when majtemp.CRC records it with the same name, size and
				// timestamp; its progress is reported with the negated timestamp.
				if (fi == null || fi.size != fe.size || fi.timestamp != fe.timestamp) {
					pfiles.add(fe);
					names.add(fe.name);
				} else {
					progress.setPosition(1, -fe.timestamp);
				}
			}
			
			for (FileEntry fe : ufiles) {
				FileEntry fi = dic.get(fe.name);
				if (fi == null || fi.size != fe.size || fi.timestamp != fe.timestamp) {
					pfiles.add(fe);
					names.add(fe.name);
				} else {
					progress.setPosition(1, -fe.timestamp);
				}
			}
			
			// majtemp.CRC is rewritten with the surviving entries, or deleted when none survive;
			// it is left untouched when nothing was removed.
			if (names.size() != 0) {
				for (String key : names) {
					dic.remove(key);
				}
				if (!dic.isEmpty()) {
					writeCrcMap(dic);
				} else {
					new File(tempCrcPath).delete();
				}
			}
		}
	}

	/**
	 * Transfère le contenu d'un flux d'entrée vers un fichier de destination.
	 *
	 * Cette méthode réutilise un buffer interne de 32 Ko. Elle gère également l'interruption
	 * contrôlée via progress : si l'opération est arrêtée, le fichier partiel est supprimé.
	 *
	 * @param is Flux d'entrée source contenant les données à transférer.
	 * @param sz Longueur estimée des données (utilisée pour configurer le mode de progression).
	 * @param path Chemin absolu du fichier de destination.
	 * @return true si le transfert s'est achevé normalement, false en cas d'erreur.
	 */
	public boolean writeStream(InputStream is, long sz, String path) {
		File outputFile = new File(path);
		FileOutputStream fos = null;
		try {
			if (!outputFile.exists()) {
				File parentDir = outputFile.getParentFile();
				if (!parentDir.exists() && !parentDir.mkdirs()) {
					return false;
				}
				outputFile.createNewFile();
			}
			
			// sz is narrowed to int here, so lengths above Integer.MAX_VALUE do not keep their
			// value.
			progress.setMode((int)sz);

			fos = new FileOutputStream(outputFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			
			// Reallocated only when absent or of another size, so one 32768-byte array serves
			// every call on this instance.
			if (buffer == null || buffer.length != 32768) {
				buffer = new byte[32768];
			}

			int len = 0;
			// The stop test runs after each read, so the chunk read when a stop is noticed is not
			// written; the partial file is then deleted below.
			while ((len = is.read(buffer)) != -1 && !shouldStop()) {
				if (len != 0) {
					bos.write(buffer, 0, len);
				}
				// Called for every read, including zero-length ones.
				progress.setVolume(len);
			}
			
			bos.close();
			progress.start3();
		} catch (IOException e) {
			return false;
		}
		
		try {
			fos.close();
		} catch (Exception e) {
		}
		
		// A stopped transfer still returns true; callers tell a stop apart through progress.
		if (shouldStop()) {
			outputFile.delete();
		}
		return true;
	}

	/**
	 * Télécharge une URL vers un fichier local, avec jusqu'à 10 tentatives.
	 *
	 * Si sz est positif, la taille du fichier obtenu doit être égale à sz pour que le
	 * téléchargement soit considéré comme réussi.
	 *
	 * @param url URL absolue du fichier à télécharger depuis le serveur distant.
	 * @param sz Taille attendue du fichier ; sa valeur absolue sert aussi au suivi de progression.
	 * @param outputPath Chemin absolu de destination où le fichier sera enregistré localement.
	 * @return true si le téléchargement a réussi ou si l'opération a été arrêtée, false sinon.
	 */
	public boolean downloadWithRetry(String url, long sz, String outputPath) {
		int retryCount = 0;
		while (retryCount < 10) {
			HttpStream conn = openHttpStream(url);
			if (conn != null) {
				try {
					// A stop counts as success here, so downloadAll and downloadEntry must check
					// progress themselves.
					if (shouldStop()) {
						return true;
					}
					if (writeStream(conn.stream, (sz < 0 ? -sz : sz), outputPath)) {
						// A positive sz demands an exact length, e.g. sz = 1000 accepts only a
						// 1000-byte file; sz <= 0 accepts any length. Each mismatch costs one of
						// the 10 attempts.
						if (sz <= 0 || (new File(outputPath).exists() && new File(outputPath).length() == sz)) {
							return true;
						}
					}
				} finally {
					try {
						conn.stream.close();
					} catch (Exception ex) {
					}
					try {
						conn.connection.disconnect();
					} catch (Exception ex) {
					}
					conn.stream = null;
				}
			}
			retryCount++;
		}
		if (shouldStop()) {
			return true;
		}
		return false;
	}

	/**
	 * Télécharge le manifeste distant d'une entrée dans le répertoire temporaire.
	 *
	 * @param ifo Objet FileManifest contenant les informations du fichier à télécharger (URL distante et nom).
	 * @return Chemin absolu du fichier téléchargé.
	 * @throws UpdateException si le téléchargement échoue ou si l'opération est arrêtée.
	 */
	public String downloadEntry(FileManifest ifo) throws UpdateException {
		String outputPath = tempPathFor(ifo.name);
		// The negative size means: report progress against 51200 bytes and skip the length check,
		// since the manifest size is not known.
		boolean success = downloadWithRetry(ifo.url, -51200, outputPath);
		
		if (!success) {
			throw new UpdateException(-1, ifo.url);
		}
		// Reached only after a successful download, so a stop during download is reported here as
		// 1 or 2.
		if (progress.isRunning()) {
			throw new UpdateException(1);
		}
		if (progress.isLive()) {
			throw new UpdateException(2);
		}
		return outputPath;
	}

	/**
	 * Télécharge tous les fichiers marqués pour mise à jour depuis le serveur distant.
	 *
	 * Cette méthode itère sur la liste des fichiers à télécharger, appelle downloadWithRetry
	 * pour chaque fichier et l'enregistre dans le répertoire temporaire. Après chaque téléchargement
	 * réussi, elle met à jour le fichier CRC temporaire pour refléter l'état acquis et annonce
	 * la progression via le gestionnaire de contrôle.
	 *
	 * @param pfiles Liste des fichiers à télécharger, avec leurs chemins distants et locaux.
	 * @return false au premier échec, true sinon (y compris en cas d'arrêt demandé).
	 */
	public final boolean downloadAll(ArrayList<FileEntry> pfiles) {
		boolean ret = true;
		for (FileEntry fe : pfiles) {
			if (progress.isRunning() || progress.isLive()) {
				break;
			}
			// Each file is fetched from baseUrl/name into tempDir/name, with fe.timestamp as the
			// expected length.
			ret = downloadWithRetry(baseUrl + "/" + fe.name, fe.timestamp, tempDir + File.separator + fe.name);
			if (!ret) {
				break;
			}
			// After a stop the entry is not recorded; the next iteration's check ends the loop.
			if (shouldStop()) {
				continue;
			}

			// Recorded after each completed file so that filterUnchanged can skip it on a later
			// run.
			appendCrcEntry(fe, true);
			progress.setPosition(1, fe.timestamp);
		}
		return ret;
	}

	/**
	 * Construit le chemin complet d'un fichier téléchargé dans le répertoire temporaire.
	 *
	 * @param name Nom relatif du fichier (ex: "somefile.dat").
	 * @return Chemin absolu correspondant dans le répertoire temporaire, préfixé par "temp".
	 */
	public String tempPathFor(String name) {
		// Manifests land in tempDir under "temp" + name; once commitTemp has renamed tempDir to
		// targetPath they are found through targetTempPath.
		return tempDir + File.separator + "temp" + name;
	}

	/**
	 * Construit le chemin complet d'un fichier dans le répertoire cible final.
	 *
	 * @param name Nom relatif du fichier (ex: "somefile.dat").
	 * @return Chemin absolu correspondant dans le répertoire cible (ex: "/d:/tools/tempsomefile.dat").
	 */
	public String targetTempPath(String name) {
		return targetPath + File.separator + "temp" + name;
	}

	/**
	 * Renomme les manifestes téléchargés (préfixés par "temp") vers leurs chemins définitifs.
	 *
	 * Cette méthode traite le fichier principal, puis tous les patches complémentaires,
	 * avant de supprimer le fichier majtemp.CRC du répertoire cible. Les répertoires parents
	 * des patches sont créés si nécessaire.
	 * L'opération est non-atomique : en cas d'erreur, certains fichiers peuvent être renommés
	 * tandis que d'autres ne le sont pas.
	 *
	 * @return 0 si l'opération réussit, -1 en cas d'erreur (levée d'un Throwable).
	 */
	public int commitRenames() {
		try {
			// Renommage du fichier principal
			new File(targetTempPath(plan.mainEntry.name)).renameTo(new File(plan.mainEntry.root));
			
			// Déplace tous les fichiers de patch vers leurs chemins finaux
			if (plan.patches != null && plan.patches.size() != 0) {
				for (FileManifest fi : plan.patches) {
					File f2 = new File(fi.root);
					f2.getParentFile().mkdirs();
					new File(targetTempPath(fi.name)).renameTo(f2);
				}
			}

			// majtemp.CRC came along with the rename of tempDir to targetPath.
			new File(targetPath + File.separator + "majtemp.CRC").delete();
			return 0;
		} catch (Throwable e) {
			return -1;
		}
	}

	/**
	 * Copie les manifestes téléchargés vers leur destination finale et supprime les fichiers téléchargés.
	 *
	 * Cette méthode supprime d'abord les fichiers existants avant de copier les nouvelles versions,
	 * puis supprime les fichiers téléchargés.
	 *
	 * @return 0 si l'opération réussit, -1 si la copie du manifeste principal échoue.
	 */
	public int installTemp() {
		// The local CRC file is also deleted, so afterwards only the main manifest describes the
		// local state.
		if (new File(plan.mainEntry.root).exists()) {
			new File(plan.mainEntry.root).delete();
		}
		if (new File(plan.crcEntry.root).exists()) {
			new File(plan.crcEntry.root).delete();
		}
		// Manifests are replaced only after file content has been installed, so a failure earlier
		// keeps the old ones.
		if (!copyFile(plan.mainEntry.label, plan.mainEntry.root)) {
			return -1;
		}
		
		new File(plan.mainEntry.label).delete();
		if (plan.patches != null && plan.patches.size() != 0) {
			for (FileManifest fi : plan.patches) {
				if (new File(fi.root).exists()) {
					new File(fi.root).delete();
				}
				if (new File(fi.label).exists()) {
					// Patch copy failures do not change the return value.
					copyFile(fi.label, fi.root);
					new File(fi.label).delete();
				}
			}
		}
		return 0;
	}

	/**
	 * Effectue la copie physique d'un fichier source vers un fichier de destination.
	 *
	 * @param source Chemin absolu du fichier source à copier.
	 * @param dest Chemin absolu du fichier de destination.
	 * @return true si la copie s'est achevée normalement, false en cas d'erreur d'I/O.
	 */
	public boolean copyFile(String source, String dest) {
		SizedStream sis = openFile(source);
		if (sis == null) {
			return false;
		}

		if (!writeStream(sis.stream, sis.length, dest)) {
			return false;
		}

		try {
			sis.stream.close();
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Vérifie si le manifeste principal ou le fichier CRC existe déjà dans le répertoire cible.
	 * Cette vérification aide à décider si l'opération doit se dérouler en mode fresh ou resume.
	 * 
	 * @return true si l'un de ces fichiers existe déjà, false sinon
	 */
	public boolean hasExistingFiles() {
		if (plan == null) {
			plan = createManifest();
		}
		if (plan == null) {
			return false;
		}
		// These locals shadow the targetPath field; they hold manifest paths, not the target
		// directory.
		String targetPath = plan.mainEntry.root;
		String crcTargetPath = plan.crcEntry.root;
		return new File(targetPath).exists() || new File(crcTargetPath).exists();
	}

	/**
	 * Appelée avant l'installation lorsqu'aucun manifeste local n'existe.
	 * Cette méthode peut être surchargée par les sous-classes si une préparation spécifique est requise.
	 */
	public void prepareFresh() {
		// Implémentation par défaut - ne fait rien
		// Les sous-classes peuvent surcharger cette méthode pour ajouter une logique spécifique
	}

	/**
	 * Appelée avant l'installation lorsqu'un manifeste local existe déjà.
	 * Cette méthode peut être surchargée par les sous-classes si une préparation spécifique est requise.
	 */
	public void prepareResume() {
		// Implémentation par défaut - ne fait rien
		// Les sous-classes peuvent surcharger cette méthode pour ajouter une logique spécifique
	}

	/**
	 * Analyse tous les manifestes téléchargés avant de démarrer les téléchargements.
	 * 
	 * @throws UpdateException si une erreur critique survient lors de l'application des CRC.
	 */
	public void applyAll() throws UpdateException {
		applyFile(plan.mainEntry);
		if (plan.patches != null && plan.patches.size() != 0) {
			for (int i = 0; i < plan.patches.size(); i++) {
				applyFile(plan.patches.get(i));
			}
		}
	}

	/**
	 * Applique un fichier manifeste spécifique en chargeant le contenu téléchargé.
	 * 
	 * @param ifo Le fichier manifeste à appliquer
	 * @throws UpdateException si une erreur critique survient lors de l'application du manifeste
	 */
	public void applyFile(FileManifest ifo) throws UpdateException {
		String entryPath = ifo.label;
		InputStream is = null;
		try {
			is = new FileInputStream(entryPath);
			new ManifestParser().parseEntriesInto(ifo, is, true, ifo.entries);
		} catch (FileNotFoundException e) {
			throw new UpdateException(-1);
		} catch (IOException e) {
			throw new UpdateException(-1);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Exécute l'ensemble du cycle de mise à jour : préparation des CRC, téléchargement des fichiers modifiés, commit et nettoyage.
	 * Prend en compte le mode fresh ou resume selon l'état du répertoire cible.
	 * 
	 * @return 0 en cas de succès, le code de l'UpdateException levée, ou -1 en cas d'erreur.
	 */
	public int performUpdate() {
		try {
			if (plan == null) {
				plan = createManifest();
			}
			applyCrcFiles();
			// Un échec lors du chargement des manifestes distants donne toujours -1
			try {
				fetchAll();

				// The "always -1" above also covers a stop during manifest download, which
				// downloadEntry reports as 1 or 2.
				applyAll();
			} catch (UpdateException ue) {
				return -1;
			}

			ArrayList<FileEntry> cfiles = new ArrayList<FileEntry>();
			ArrayList<FileEntry> dfiles = new ArrayList<FileEntry>();
			ArrayList<FileEntry> ufiles = new ArrayList<FileEntry>();

			// initialise les métadonnées de progression pour permettre la collecte des changements
			progress.setDuration(-1, -1);

			// Collecte tous les changements requis entre les versions locale et distante
			collectChanges(cfiles, dfiles, ufiles);
			if (cfiles.isEmpty() && dfiles.isEmpty() && ufiles.isEmpty()) {
				// Code 3 is returned through the outer catch, without downloading anything.
				throw new UpdateException(3); // Aucun changement détecté
			}

			// Calcule la taille totale des téléchargements pour le suivi en temps réel de la progression
			long len = sumSizes(cfiles) + sumSizes(ufiles);
			// The step count includes deletions, which installFiles and deleteEmptyDirs each
			// report with setPosition(1, 0).
			progress.setDuration(cfiles.size() + ufiles.size() + dfiles.size(), len);

			ArrayList<FileEntry> pfiles = new ArrayList<FileEntry>();
			// Filtre les fichiers pour ne télécharger que ceux modifiés
			filterUnchanged(cfiles, ufiles, pfiles);
			if (progress.isRunning()) {
				throw new UpdateException(1);
			} else if (progress.isLive()) {
				throw new UpdateException(2);
			}

			// Télécharge et vérifie les fichiers modifiés
			if (downloadAll(pfiles)) {
				if (progress.isRunning()) {
					throw new UpdateException(1);
				} else if (progress.isLive()) {
					throw new UpdateException(2);
				}

				// Fresh mode moves the whole temporary directory and ignores dfiles; resume mode
				// copies creations, then updates, then deletes, then replaces the manifests.
				if (!hasExistingFiles()) {
					prepareFresh();
					if (!commitTemp()) {
						return -1;
					}
					if (commitRenames() == -1) {
						return -1;
					}
				} else {
					prepareResume();

					if (!installFiles(cfiles, "Création du fichier")) {
						return -1;
					}
					if (!installFiles(ufiles, "Mise à jour du fichier")) {
						return -1;
					}
					if (!deleteEmptyDirs(dfiles)) {
						return -1;
					}

					if (installTemp() == -1) {
						return -1;
					}
				}

				if (progress.isRunning()) {
					throw new UpdateException(1);
				} else if (progress.isLive()) {
					throw new UpdateException(2);
				}

				// Supprime le répertoire temporaire de manière récursive
				File tmpDir = new File(tempDir);
				if (tmpDir.exists()) {
					deleteRecursive(tmpDir);
				}

				// Recherche et supprime tous les répertoires de backup précédents
				File parent = new File(targetPath).getParentFile();
				// Only directories are removed; files matching the prefix are kept.
				File[] files = parent.listFiles();
				if (files != null && files.length != 0) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().startsWith(fileName + ".old")) {
							if (files[i].isDirectory()) {
								deleteRecursive(files[i]);
							}
						}
					}
				}
			} else {
				return -1;
			}

			return 0;
		} catch (UpdateException ue) {
			return ue.code;
		} catch (Throwable e) {
			return -1;
		} finally {
			try {
				// Runs on every exit path, including the early returns of -1.
				progress.stop();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sums fe.timestamp, the field compared with downloaded lengths, not fe.size.
	 */
	public final long sumSizes(ArrayList<FileEntry> cfiles) {
		long len = 0;
		for (FileEntry fe : cfiles) {
			len += fe.timestamp;
		}
		return len;
	}

	/**
	 * Vérifie si l'opération de mise à jour doit être arrêtée en raison d'une interruption.
	 * Si le contrôle de progression est en pause, attend (par pas d'une seconde) tant que
	 * la pause dure et qu'aucun arrêt n'est demandé.
	 * 
	 * @return true si l'opération est interrompue et doit être arrêtée, false sinon
	 */
	public final boolean shouldStop() {
		// Without isMuted() no wait happens. While muted, the loop waits as long as isPrepared()
		// holds and neither stop state is set; interrupts do not end the wait.
		if (progress.isMuted()) {
			while (progress.isPrepared() && !progress.isRunning() && !progress.isLive()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignored) {
				}
			}
			if (progress.isRunning() || progress.isLive()) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Réécrit le fichier CRC temporaire avec les entrées données.
	 * Ce fichier permet ultérieurement de vérifier quels fichiers ont été téléchargés avec succès.
	 * 
	 * @param dic La table de hachage contenant les entrées à sauvegarder
	 */
	public final void writeCrcMap(Map<String, FileEntry> dic) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(tempCrcPath, false));
			Set<String> keys = dic.keySet();
			Iterator<String> keyIterator = keys.iterator();
			while (keyIterator.hasNext()) {
				FileEntry fe = dic.get(keyIterator.next());
				// One "name,size,timestamp" line per entry, read back by
				// ManifestParser.parseEntries in filterUnchanged; write errors are ignored, so the
				// file may be missing or partial.
				writer.write(fe.name + "," + fe.size + "," + fe.timestamp + System.getProperty("line.separator"));
			}
			writer.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Ajoute une entrée individuelle au fichier CRC temporaire.
	 * 
	 * @param fe L'entrée à ajouter
	 * @param append true pour ajouter à la fin du fichier, false pour réécrire le fichier entier
	 */
	public final void appendCrcEntry(FileEntry fe, boolean append) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(tempCrcPath, append));
			writer.write(fe.name + "," + fe.size + "," + fe.timestamp + System.getProperty("line.separator"));
			writer.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Crée et retourne un nouvel objet FileGroup pour gérer les fichiers à mettre à jour.
	 * Cette méthode peut être surchargée par les sous-classes si une logique spécifique est requise.
	 * 
	 * @return Un objet FileGroup contenant les manifestes principal et CRC
	 */
	public FileGroup createManifest() {
		return new FileGroup();
	}

	/**
	 * Vérifie si le répertoire parent d'un chemin de fichier existe et le crée si nécessaire.
	 * 
	 * @param path Le chemin du fichier dont on veut vérifier le répertoire parent
	 * @return true si le répertoire parent existe ou a été créé avec succès, false sinon
	 */
	public final boolean ensureParentDir(String path) {
		File parentDir = new File(path).getParentFile();
		if (parentDir.exists()) {
			return true;
		}
		return parentDir.mkdirs();
	}

	public static class SizedStream {
		public InputStream stream;
		public long length;

		public SizedStream(InputStream is, long sz) {
			stream = is;
			length = sz;
		}
	}

	public final SizedStream openFile(String path) {
		try {
			File f = new File(path);
			InputStream is = new FileInputStream(f);
			SizedStream ret = new SizedStream(is, f.length());
			return ret;
		} catch (FileNotFoundException e) {
		}
		return null;
	}

	/**
	 * 🛠️ Supprime un répertoire et tous ses fichiers et sous-répertoires de manière récursive.
	 * 
	 * @param dir Le dossier à supprimer
	 */
	public void deleteRecursive(File dir) {
		File[] entries = dir.listFiles();
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].isDirectory()) {
				// Children are deleted before their directory, since File.delete does not remove a
				// non-empty directory.
				deleteRecursive(entries[i]);
			} else {
				entries[i].delete();
			}
		}
		dir.delete();
	}

	/**
	 * Installe les fichiers téléchargés en les copiant du répertoire temporaire vers la destination finale.
	 * 
	 * @param pfiles La liste des entrées de fichiers à installer
	 * @param msg Libellé de l'opération, non utilisé ici
	 * @return true si l'opération s'est déroulée normalement ou a été arrêtée, false si une copie échoue
	 */
	public final boolean installFiles(ArrayList<FileEntry> pfiles, String msg) {
		for (int i = 0; i < pfiles.size(); i++) {
			if (progress.isRunning() || progress.isLive()) {
				break;
			}

			FileEntry fi = pfiles.get(i);
			String filePath = tempDir + File.separator + fi.name;
			SizedStream sis = openFile(filePath);
			if (sis == null) {
				return false;
			}

			// Copies tempDir/name over targetPath/name, reporting progress against fe.timestamp.
			if (!writeStream(sis.stream, fi.timestamp, targetPath + File.separator + fi.name)) {
				return false;
			}

			try {
				sis.stream.close();
			} catch (IOException e) {
			}
			progress.setPosition(1, 0);
		}
		return true;
	}

	public final String replaceAllOccurrences(String text, String target, String replacement) {
		int i = text.indexOf(target);
		if (i == -1) {
			return text;
		}
		// The remainder is searched after the replacement is inserted, so a replacement that
		// contains target is not replaced again; e.g. "a b c" gives "a%20b%20c". Each occurrence
		// adds one level of recursion.
		return text.substring(0, i) + replacement + replaceAllOccurrences(text.substring(i + target.length()), target, replacement);
	}

	public static class HttpStream {
		public HttpURLConnection connection;
		public InputStream stream;

		public HttpStream(HttpURLConnection localConnection, InputStream is) {
			connection = localConnection;
			stream = is;
		}
	}

	/**
	 * Ouvre une connexion HTTP vers l'URL spécifiée pour télécharger un fichier.
	 * Cette méthode configure les headers HTTP appropriés pour ignorer la compression.
	 * 
	 * @param url L'URL complète du fichier à télécharger
	 * @return Un objet HttpStream contenant la connexion et le flux d'entrée, ou null si la connexion échoue
	 */
	public HttpStream openHttpStream(String url) {
		try {
			// Only spaces are encoded; other characters reach the URL unchanged.
			url = replaceAllOccurrences(url, " ", "%20");
			HttpURLConnection localConnection = (HttpURLConnection) new URL(url).openConnection();
			localConnection.setDoInput(true);
			// Asking for an untransformed, uncompressed body keeps the number of bytes written
			// equal to the file length that downloadWithRetry compares.
			localConnection.setRequestProperty("Cache-Control", "no-transform");
			localConnection.setRequestProperty("Accept-Encoding", "identity");
			localConnection.setRequestMethod("GET");
			// Timeouts raise SocketTimeoutException, which is not a SocketException, so they do
			// not set connectRefused.
			localConnection.setReadTimeout(5000);
			localConnection.setConnectTimeout(5000);
			// Reset before each attempt, so the flag only reflects the last one.
			connectRefused = false;
			// An HTTP error status makes getInputStream throw an IOException, so the method
			// returns null and the caller retries.
			InputStream is = localConnection.getInputStream();
			HttpStream ret = new HttpStream(localConnection, is);
			return ret;
		} catch (MalformedURLException e) {
		} catch (ConnectException e) {
			connectRefused = true;
		} catch (SocketException e) {
			connectRefused = true;
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Supprime les fichiers listés puis les répertoires parents devenus vides.
	 * 
	 * @param cfiles Liste des entrées de fichiers à supprimer
	 * @return true (y compris en cas d'interruption)
	 */
	public boolean deleteEmptyDirs(ArrayList<FileEntry> cfiles) {
		Set<String> set = new HashSet<String>();
		for (FileEntry fe : cfiles) {
			if (progress.isRunning() || progress.isLive()) {
				return true;
			}
			
			String filePath = targetPath + File.separator + fe.name;
			deleteFileAndTrack(filePath, set);
			progress.setPosition(1, 0);
		}
		
		// Each pass deletes empty directories and queues their parents; the loop ends when a pass
		// deletes nothing. Removing a/b/f.txt deletes a/b if empty, then a in the next pass if
		// empty too.
		while (!set.isEmpty()) {
			boolean modified = false;
			Iterator<String> it = set.iterator();
			Set<String> set2 = new HashSet<String>();
			while (it.hasNext()) {
				File myFile = new File(it.next());
				String[] files = myFile.list();
				// list() returns null for non-directories, so the isDirectory test comes first.
				if (myFile.isDirectory() && (files == null || files.length == 0)) {
					set2.add(myFile.getParent());
					myFile.delete();
					it.remove();
					modified = true;
				}
			}
			if (!modified)
				break;
			set.addAll(set2);
		}
		return true;
	}

	public final void deleteFileAndTrack(String filePath, Set<String> set) {
		File f = new File(filePath);
		f.delete();
		// The parent is recorded even if the delete failed; deleteEmptyDirs then keeps that
		// directory because it is not empty.
		set.add(f.getParent());
	}

	/**
	 * Regroupe le manifeste principal, le fichier CRC et les manifestes supplémentaires (patches).
	 */
	public class FileGroup {
		public FileManifest mainEntry;
		public FileManifest crcEntry = null;
		public List<FileManifest> patches = null;

		/**
		 * Reads crcName, fileName, targetPath and baseUrl of the enclosing Updater. When crcFn was
		 * null both entries point at the same file, but only mainEntry has a URL.
		 */
		public FileGroup() {
			mainEntry = new FileManifest(crcName, (targetPath + File.separator + crcName), (baseUrl + "/" + crcName));
			crcEntry = new FileManifest(fileName + ".CRC", targetPath + File.separator + fileName + ".CRC", null);
		}

		public void addPatch(FileManifest ifo) {
			if (patches == null) {
				patches = new ArrayList<FileManifest>();
			}
			patches.add(ifo);
		}

		public void collectEntries(Map<String, FileEntry> dic, Map<String, FileEntry> dic2) {
			if (mainEntry != null) {
				// Local entries of the main manifest are merged only when its remote entries are
				// non-empty; for patches both are merged independently.
				if (mainEntry.entries != null && mainEntry.entries.size() != 0) {
					if (mainEntry.entries != null && mainEntry.entries.size() != 0) {
						dic.putAll(mainEntry.entries);
					}
					if (mainEntry.cachedEntries != null && mainEntry.cachedEntries.size() != 0) {
						dic2.putAll(mainEntry.cachedEntries);
					}
				}
			}

			if (patches != null && patches.size() != 0) {
				Iterator<FileManifest> it = patches.iterator();
				while (it.hasNext()) {
					FileManifest info = it.next();
					if (info.entries != null && info.entries.size() != 0) {
						dic.putAll(info.entries);
					}
					if (info.cachedEntries != null && info.cachedEntries.size() != 0) {
						dic2.putAll(info.cachedEntries);
					}
				}
			}
		}
	}
}
