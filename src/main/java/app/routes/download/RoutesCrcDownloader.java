package app.routes.download;

import java.io.File;
import java.io.FilenameFilter;

import app.media.control.PlaybackControl;
import app.update.manifest.FileManifest;

/*
 * Téléchargement d'un fichier de routeCrc spécifique à une langue
 */
public class RoutesCrcDownloader extends app.update.Updater {
    final public String language;
    public String crcPath;
    public String confDir;


    /**
     * on ajoute un fichier CRC par langue
     */
    public RoutesCrcDownloader(String baseUrl, String crcFileName, String fileName2,
                               final String libDir, final PlaybackControl progress,
                               final String downLoadDir, final String id, String language) {
        super(baseUrl, crcFileName, fileName2, libDir, progress);
        this.language = language;//ajout de la langue

        // chemin relatif du fichier crc selon sa langue XXX.CRC
        crcPath = "routes2beDL" + File.separator + id + "-" + language.toUpperCase() + ".CRC";
        // répertoire temporaire propre au circuit téléchargé
        tempDir = new File(targetPath).getParent() + File.separator + "majtemp_" + id;
        tempCrcPath = tempDir + File.separator + "majtemp.CRC";
        // répertoire de travail des fichiers crc de circuits
        confDir = targetPath + File.separator + "conf" + File.separator + "routesDLed" + File.separator;
        // vérification de l'existence ou non du répertoire de téléchargement
        File dir = new File(downLoadDir);
        // création du dossier
        if (!dir.exists()) dir.mkdirs();
    }


    /**
     * création du manifeste préparé
     */
    @Override
    public FileGroup createManifest() {
        FileGroup manifest0 = super.createManifest();
        // récupération des fichiers deja existants
        File dcrDir = new File(confDir);
        if (dcrDir.exists()) {
            // liste des conf enregistrées
            String[] list = dcrDir.list(new FilenameFilter() {

                // on ne garde que les fichiers CRC
                @Override
                public boolean accept(File dir, String name) {
                    if (name.toUpperCase().endsWith(".CRC")) {
                        return true;
                    }
                    return false;
                }
            });
            if (list != null) {
                // Ajoute des fichiers CRC déja connus
                for (int i = 0; i < list.length; i++) {
                    String cfileName = list[i];

                    manifest0.addPatch(new FileManifest(cfileName, confDir + cfileName, baseUrl
                            + File.separator + "conf" + File.separator + "routes2beDL"
                            + File.separator + cfileName));
                }
            }
        }
        {
            //name - file name of the c.r.c. file depending on locale, crcPath is its relative position
            String name = crcPath.substring(crcPath.lastIndexOf("/") + 1);

            manifest0.addPatch(new FileManifest(name, confDir + name, baseUrl + File.separator
                    + "conf" + File.separator + crcPath));
        }
        return manifest0;
    }


    @Override
    public void prepareResume() {
        // Do nothing
    }
}
