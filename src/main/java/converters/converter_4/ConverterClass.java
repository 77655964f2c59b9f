/*
 * Converts session archives in the updater's flightrecorder directory to a second format. Each
 * fr_session_2… file without a v2 counterpart is extracted next to itself, its binary curve data
 * are rewritten as text key=value lines, and the extracted files are packed into a new
 * fr_session_v2… zip. check runs the stages in order: convertOldFiles does the conversion through
 * loadFile, setAlternative, setFile and zipFiles; generateBackupDirectory moves the originals into
 * Backup; deleteRest removes leftover curve and session files. loadFile, setAlternative and
 * setFile pass data through instance fields (datFiles, the all* vectors, values, filePosition), so
 * they must run in that order for one archive at a time.
 */
package converters.converter_4;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import updater.UpdateConversionInterface;
import updater.UpdateException;
import updater.UpdaterInterface;

/**
 * Implements the updater's conversion hooks; only check does any work, and the other hooks are
 * empty or return constants.
 */
public class ConverterClass implements UpdateConversionInterface {

	/**
	 * Entry names extracted from the archive being converted; loadFile replaces the vector for
	 * each archive and returns it, and the caller then zips and deletes exactly these names.
	 */
	private Vector<String> allFileNames = null;

	// maintenance
	private Vector<File> allFiles = null;
	/**
	 * Temp copies of the tag entries for the curves of the current archive, filled in loadFile.
	 */
	private Vector<File> allTags = null;
	/**
	 * Holds only the current curve's alternative file, because loadFile clears it per curve;
	 * setFile picks its sampling mode by whether it is empty.
	 */
	private Vector<File> allAlternatives = null;
	/**
	 * Maps each extracted .dat, .alt or .tag entry name to the absolute path of its temp copy;
	 * curves look up their files here by the names given in session_config.xml.
	 */
	private Hashtable<String, String> datFiles = null;

	/**
	 * Read once at construction; if the property is unset, string concatenation yields a path
	 * beginning with "null".
	 */
	private String root_dir = System.getProperty("updater.root_dir");
	/**
	 * Directory that every stage lists, extracts into, zips from and deletes in.
	 */
	private String pathToZip = root_dir + "/ac_diagnosis_module/flightrecorder";
    
    
	/**
	 * Measurement values of the file being written, keyed by x position in steps of 0.02; rebuilt
	 * per file in setFile.
	 */
	private SortedMap<Float, Float> messwerte_table_round;

	/**
	 * Byte length of the measurement file being written; the last float that may be read starts at
	 * filePosition - 4.
	 */
	private long filePosition;

	/**
	 * Parsed alternative files keyed by their index in the array given to setAlternative; cleared
	 * on each call.
	 */
	private Hashtable<Integer, SortedMap<Double, String>> alternatives = new Hashtable<Integer, SortedMap<Double, String>>();

	/**
	 * Distinct non-empty alternative values per file index, in first-seen order.
	 */
	private Hashtable<Integer, Vector<String>> alternatives_keys = new Hashtable<Integer, Vector<String>>();

	/**
	 * Time-to-value map of the last file read by setAlternative; setFile uses its keys as sample
	 * times, so it must be filled for the same curve just before.
	 */
	private SortedMap<Double, String> values = new TreeMap<Double, String>();

	//erfolgreich durchgelaufen
	boolean successFull = false;

	/**
	 * Records the current stage in text so a failure is logged with it; any exception ends the run
	 * and skips the later stages.
	 */
	public boolean check(UpdaterInterface uif) throws UpdateException {
		String text="";
		try { 
			
			File f = new File(pathToZip);
			text="Convert";
			convertOldFiles(f);
			text="Backup";
			generateBackupDirectory(f);
			text="delete rest";
			successFull = true;
			deleteRest();
			uif.logToFile("Converter_4 war successfull.");
		} catch (Exception e) {
			uif.logToFile("ERROR Converter_4 in check: An error has occured for "+text+e);
		}
		// The result is false in every case; the outcome is only visible in the log.
		return false;
	}
	
	/**
	 * Converts each fr_session_2 file that has no v2 counterpart, or moves it to Backup when
	 * nothing could be extracted from it. All lowercase names are collected first, so the
	 * counterpart test uses the listing taken at the start. Exceptions are printed and passed on
	 * to check.
	 */
	private void convertOldFiles(File f) throws IOException{
		try {
			String name = "";
			String nameLC = "";
			String pathToFile = "";		
			File[] files = f.listFiles();
			if (files != null) {
				Vector<String> convertFiles = new Vector<String>();
				//alle Dateien in Verzeichnis einlesen
				for (int i = 0; i < files.length; i++) {
					//Liste aller Dateinamen bekommen
					nameLC = files[i].getName().toLowerCase();
					convertFiles.add(nameLC);
				}
				//neue Dateien erzeugen
				for (int i = 0; i < files.length; i++) {
					//Dateiname in lowercase
					name = files[i].getName();
					nameLC = files[i].getName().toLowerCase();
					//Dateiname beginnt mit
					if (nameLC.startsWith("fr_session_2") && !convertFiles.contains(nameLC.substring(0, 11)+"v2"+nameLC.substring(10,34))) {
						//Pfad zur aktuellen Datei erzeugen
						pathToFile = pathToZip + "/" + name;
						//Dateiname lesen
						allFileNames=loadFile(pathToFile);
						// An empty list means nothing was extracted, for instance when the file is
						// not a zip archive.
						if (!allFileNames.isEmpty()) {
							//Neue Datei zip erzeugen
							zipFiles(pathToZip, name, allFileNames);
							
							//alte aufgaben files ("curve_1_file","curve_1_alternative_values","curve_1_tags") loeschen
							for(int l=0; l<allFileNames.size(); l++){
								// The extracted files are now packed into the v2 zip and are
								// removed; a name that no longer exists is skipped.
								String deleteFileS = allFileNames.elementAt(l);
								File deleteFile = new File(pathToZip+"/"+deleteFileS);
								//check if file exists
								if(deleteFile.exists()){
									//delete file
									deleteFile.delete();
								}
							}
						//Dateien sind schon in neuem Format
						} else {
							//Backup in jetziges Verzeichnis kopieren
							if(!convertFiles.contains("backup")){
								// The test runs against the lowercase listing, so an existing
								// folder with this name in any case counts as present.
								File backup = new File(pathToZip+"/Backup");
								backup.mkdir();
							}
							
							File oldFile = new File (pathToZip+"/"+ name);
							File newFile = new File(pathToZip+"/Backup/"+name);

							// The move is a copy followed by a delete, and the original is deleted
							// only if both files exist afterwards.
							copyFileB(oldFile, newFile);
							
							//check remove old file
							if(oldFile.exists() && newFile.exists()){
								oldFile.delete();
							}
							newFile = null;
							oldFile = null;
						}
					}
				}//end for convert Files
			}//alle Dateien in Verzeichnis einlesen
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Runs after convertOldFiles has written the new zips and moves into Backup every fr_session_2
	 * file whose v2 counterpart now exists. The v2 zips start with "fr_session_v" and never match.
	 * Errors are printed and not passed on, so check still reaches deleteRest.
	 */
	private void generateBackupDirectory(File f) throws FileNotFoundException, IOException{
		try {

			File[] allFiles = f.listFiles();
			if (allFiles != null) {
				Vector<String> directoryFiles = new Vector<String>();
				for (int i = 0; i < allFiles.length; i++) {
					//Liste aller Dateinamen bekommen
					String nameLC = allFiles[i].getName().toLowerCase();
					directoryFiles.add(nameLC);
				}
				if(!directoryFiles.contains("backup")){
					File backup = new File(pathToZip+"/Backup");
					backup.mkdir();
				}
				for (int i = 0; i < allFiles.length; i++) {
					//Dateiname in lowercase
					String name = allFiles[i].getName();
					String nameLC = allFiles[i].getName().toLowerCase();
					//Dateiname beginnt mit
					if (nameLC.startsWith("fr_session_2") && directoryFiles.contains(nameLC.substring(0, 11)+"v2"+nameLC.substring(10,34)) ) {
						File oldFile = new File (pathToZip+"/"+ name);
						File newFile = new File(pathToZip+"/Backup/"+name);

						copyFileB(oldFile, newFile);
						
						//check remove old file
						if(oldFile.exists() && newFile.exists()){
							oldFile.delete();
						}
						newFile = null;
						oldFile = null;
					}
				}
			}//alle Dateien in Verzeichnis einlesen
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void commit(UpdaterInterface uif) throws UpdateException {
	}

	/**
	 * Declares no dependencies by returning null, not an empty array.
	 */
	public int[] getDependencies(UpdaterInterface uif) throws UpdateException {
		
        return null;
	}

	public void rollBack(UpdaterInterface uif) throws UpdateException {
	}
	
	//Rest der fr_Sessionfiles, die verschoben wurden, loeschen
	private void deleteRest(){
		try {
			// Lists the directory again, so it sees the files written or moved by the earlier
			// stages.
			File f = new File(pathToZip);
			File[] restFiles = f.listFiles();
			if (restFiles != null) {
				for (int i = 0; i < restFiles.length; i++) {
					//Dateiname in lowercase
					String nameLC = restFiles[i].getName().toLowerCase();
					String name = restFiles[i].getName();
					//Dateiname beginnt mit
					if (nameLC.startsWith("curve") || nameLC.matches("session_config.xml") || nameLC.matches("session_info.txt")) {
						File restFile = new File(pathToZip+"/"+name);
						//check if file exists
						if(restFile.exists()){
							//delete file
							restFile.delete();
						}
						restFile = null;
					}
				}
			}//alle Dateien in Verzeichnis einlesen
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false without converting; the conversion runs from check.
	 */
	public boolean runConversion(UpdaterInterface uif) throws UpdateException {
		return false;
	}

	/**
	 * Reports true no matter what check did.
	 */
	public boolean wasSuccessFull(UpdaterInterface uif) throws UpdateException {
		return true;
	}
	
	//Zip entpacken, Kurven umschreiben und Dateinamen zurueckgeben
	public Vector<String> loadFile(String path) throws IOException{

		// Both collections are replaced for each archive, so results from the previous archive are
		// dropped.
		allFileNames = new Vector<String>();
		datFiles = new Hashtable<String, String>();

		try {
			// A file that is not a zip fails here, before any name is recorded, and the catch at
			// the end turns that into an empty result.
			ZipFile zipFile = new ZipFile(path);
			Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();

			Vector<Curve> curves = new Vector<Curve>();
			String fileName = null;
			
			File newFile=null;
			
			while (zipEnum.hasMoreElements()) {
				ZipEntry zipEntry = zipEnum.nextElement();
				fileName = zipEntry.getName();
				
				newFile = new File(pathToZip + "/" + fileName);
				// Entries whose resolved path leaves the directory, such as names containing
				// "../", are skipped and not recorded.
				if (!isInsideFolder(newFile)) {
					newFile = null;
					continue;
				}
				//speichern der Dateien zum updaten
				copyFile(zipFile, zipEntry, newFile);
				newFile=null;
				//Dateiname fuer Rueckgabe
				allFileNames.add(fileName);
				if ("session_config.xml".equals(fileName)) {
					try {

						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document doc = builder.parse(zipFile.getInputStream(zipEntry));
						// Elements come in document order, so the children of a CURVE follow it.
						// Each CURVE closes the open curve and starts a new one, and the branches
						// below fill the open one.
						NodeList list = doc.getElementsByTagName("*");
						// Loop through all elements...
						Curve curve = null;

						for (int i = 0; i < list.getLength(); i++) {

							Element element = (Element) list.item(i);

							if ("CURVE".equals(element.getNodeName())) {
								if (curve != null) {
									curves.add(curve);
								}
								curve = new Curve();
							} else if (curve == null) {
								//Elemente vor der ersten Kurve gehoeren zu keiner Kurve
							} else if ("NAME".equals(element.getNodeName())){
								curve.setName(element.getTextContent());
							} else if ("UNIT".equals(element.getNodeName())){
								// An empty UNIT element has no child and leaves the unit null,
								// which getUnit reports as an empty string.
								if (element.getFirstChild() != null) {
									curve.setUnit(element.getFirstChild().getNodeValue());
								}
							} else if ("FILE".equals(element.getNodeName())){
								curve.setFile(element.getTextContent());
							} else if ("ALTERNATIVE_VALUES".equals(element.getNodeName())){
								curve.setAlternative_values(element.getTextContent());
							} else if ("TAGS".equals(element.getNodeName())){
								curve.setTags(element.getTextContent());
							}
						}
						// The last curve has no following CURVE to close it, so it is added here.
						if (curve != null) {
							curves.add(curve);
						}
					} catch (Exception e1) {
						// Parse errors are only printed; curves already closed stay in the list.
						e1.printStackTrace();
					}
				} else if (fileName.endsWith(".dat")) {
					// Data entries are copied to temp files that the JVM removes on exit. The copy
					// in the directory is the one setFile writes over when a curve names it.
					File _tempMesswerte = File.createTempFile("messwerte", ".dat");
					_tempMesswerte.deleteOnExit();
					datFiles.put(fileName, _tempMesswerte.getAbsolutePath());
					copyInputStream(zipFile.getInputStream(zipEntry), new BufferedOutputStream(new FileOutputStream(_tempMesswerte)));
				} else if (fileName.endsWith(".alt")) {
					File _tempMesswerte = File.createTempFile("messwerte", ".alt");
					_tempMesswerte.deleteOnExit();
					datFiles.put(fileName, _tempMesswerte.getAbsolutePath());
					copyInputStream(zipFile.getInputStream(zipEntry), new BufferedOutputStream(new FileOutputStream(_tempMesswerte)));
				} else if (fileName.endsWith(".tag")) {
					File _tempMesswerte = File.createTempFile("messwerte", ".tag");
					_tempMesswerte.deleteOnExit();
					datFiles.put(fileName, _tempMesswerte.getAbsolutePath());
					copyInputStream(zipFile.getInputStream(zipEntry), new BufferedOutputStream(new FileOutputStream(_tempMesswerte)));
				} else if ("session_info.txt".equals(fileName)) {
					InputStream in = zipFile.getInputStream(zipEntry);
					byte[] buffer = new byte[1024];
					int len;
					StringBuffer info = new StringBuffer();
					while ((len = in.read(buffer)) >= 0) {
						info.append(new String(buffer, 0, len));
					}
					in.close();
				}
			}
			zipFile.close();

			// Per-curve pass after the zip is closed: every input now comes from the temp copies.
			allFiles = new Vector<File>();
			allTags = new Vector<File>();
			allAlternatives = new Vector<File>();
			for (Curve curve : curves) {

				String messwerte = datFiles.get(curve.getFile());
				// A curve whose FILE names no extracted data entry is skipped.
				if (messwerte == null) {
					continue;
				}

				//nur die Alternativen der aktuellen Kurve
				allAlternatives.clear();
				File altFile = null;

				// setAlternative must run before setFile so that values holds this curve's times.
				// Without alternatives, allAlternatives stays empty and setFile samples every 20th
				// value, ignoring values.
				String alternative = curve.getAlternative_values();
				if (alternative != null && datFiles.get(alternative) != null) {
					altFile = new File(datFiles.get(alternative));
					setAlternative(new File[] {altFile});
					allAlternatives.add(new File(datFiles.get(alternative)));
				}

				allFiles.add(new File(messwerte));

				String tag = curve.getTags();
				if (tag != null && datFiles.get(tag) != null) {
					allTags.add(new File(datFiles.get(tag)));
				}
				
				// Writes the text form over the extracted measurement file named by the curve.
				setFile(new File[] {new File(messwerte)}, curve.file);
			}
		} catch (Exception e) {
			//nur wenn noch nichts entpackt ist (keine Zip-Datei), kommt die Datei unveraendert ins Backup
			if (!allFileNames.isEmpty()) {
				// Once anything is extracted, the failure is passed on to check. With nothing
				// extracted it is swallowed, and the empty list sends the file to Backup.
				throw e;
			}
		}
		return allFileNames;
	}

	/**
	 * base ends with the separator, so a sibling such as flightrecorder2/x, or the directory
	 * itself, fails the prefix test.
	 */
	private boolean isInsideFolder(File file) throws IOException {
		String base = new File(pathToZip).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Holds one CURVE element's fields from session_config.xml; any field not present stays null.
	 */
	class Curve {

		private String name;
		private String unit;
		private String file;
		private String alternative_values;
		private String tags;

		public Curve(){
		}

		public void setName(String name){
			this.name = name;
		}

		public String getName(){
			return name;
		}

		public void setUnit(String unit){
			this.unit = unit;
		}

		public String getUnit(){
			if (unit == null) {
				return "";
			}
			return unit;
		}

		public void setFile(String file){
			this.file = file;
		}

		public String getFile(){
			return file;
		}

		public void setAlternative_values(String alternative_values){
			this.alternative_values = alternative_values;
		}

		public String getAlternative_values(){
			return alternative_values;
		}

		public void setTags(String tags){
			this.tags = tags;
		}

		public String getTags(){
			return tags;
		}
	}

	/**
	 * Copies in 1024-byte chunks until read reports end of stream, then closes both streams; an
	 * exception leaves them open.
	 */
	public static final void copyInputStream(InputStream in, OutputStream out)
	throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) >= 0)
			out.write(buffer, 0, len);
		in.close();
		out.close();
	}

	/**
	 * Writes the v2 archive next to the original, with one entry per extracted name, read back
	 * from the directory. Errors are printed and not passed on, so the caller deletes the
	 * extracted files either way.
	 */
	private void zipFiles(String pathToZip, String name, Vector<String> fileNames) throws ZipException{

		try {
			// Characters 0 to 10 ("fr_session_") plus "v2" plus characters 10 to 29, so a name
			// beginning "fr_session_2" gives one beginning "fr_session_v2_2".
			String prefix = name.substring(0, 11);
			String suffix = name.substring(10, 30);
			String titel=prefix+"v2"+suffix;
			//zip an Dateinamen anhaengen
			String format = ".zip";
			//Neuen Dateinamen generieren

			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pathToZip+"/"+titel+format));
			byte[] buf = new byte[4096];
			for (int k=0; k<fileNames.size(); k++){
				FileInputStream in = new FileInputStream(pathToZip+"/"+fileNames.get(k));
				out.putNextEntry(new ZipEntry(fileNames.get(k)));
				int len;
				while ((len = in.read(buf))> 0){
					out.write(buf, 0, len);
				}
				in.close();
			}
			// The stream is closed, and the archive finished, only for a non-empty list;
			// convertOldFiles calls this only with one.
			if(fileNames.size()!=0){
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Writes one zip entry to ziel. I/O errors are printed and swallowed, so loadFile is not told
	 * about a missing or partial target.
	 */
	public void copyFile(ZipFile zipFile, ZipEntry zipEntry, File ziel) throws FileNotFoundException, IOException{
		try {
			BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(ziel));
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies a file byte for byte. Errors are only printed, and the callers delete the source only
	 * when both files exist.
	 */
	public void copyFileB(File oldFile, File ziel) throws FileNotFoundException, IOException{
		try {
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(oldFile));
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(ziel));
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//Messwerte als Text in die Kurvendatei schreiben
	public void setFile(File[] messwerte, String name) {
		try {
			// Only messwerte[0] sets filePosition, and loadFile always passes a one-element array.
			if (messwerte == null || messwerte.length == 0) {
				return;
			}

			
			int steps = 0;

			// steps is 0, so filePosition is the full byte length; a 400-byte file allows float
			// reads at offsets 0 to 396.
			filePosition = messwerte[0].length() - 4 * steps;

			// Each write emits the previous text and then replaces it, so this header line comes
			// out first and the last pair must be written after the loop.
			String text = "xValue=yValue=altValue";
			// Opens the curve's file in the directory, replacing the extracted binary content.
			FileOutputStream schreibeStrom = new FileOutputStream(pathToZip+"/"+name);
			
			// With alternatives there is one sample per alternative time; otherwise every 20th
			// measurement is written.
			if(!allAlternatives.isEmpty()) {

				for (int i = 0; i < messwerte.length; i++) {
					RandomAccessFile tempFile = new RandomAccessFile(messwerte[i], "r");

					for (Double key:values.keySet()){
						
						double value1 = key;
					
						//umgekehrte Key-Berechnung
						int pointerStart = (int) ((value1 * 1000) / 20);
						
						// Time t maps to float index t*1000/20 and a byte offset four times that,
						// so 1.0 gives index 50 and offset 200. Keys are ascending, so the first
						// one out of range ends the loop.
						if ((pointerStart*4 < 0) || (pointerStart*4 > filePosition - 4)) {
							break;
						}
						tempFile.seek(pointerStart*4);
						// readFloat reads four big-endian bytes.
						float value = tempFile.readFloat();

						for (int h = 0; h < text.length(); h++) {
							schreibeStrom.write((byte) text.charAt(h));
						}
						schreibeStrom.write("\r\n".getBytes());
						schreibeStrom.flush();

						text = value1 + "=" + value;
					}
					//letzten Wert schreiben
					schreibeStrom.write((text + "\r\n").getBytes());
					tempFile.close();
				}
			// alte Curves
			} else {
				// The key counters live outside the per-file loop, so a second file would continue
				// the x positions.
				Float fvalue = Float.MIN_VALUE;
				Float fkey = Float.valueOf(0);
				Float twentyM = Float.valueOf(0);
				Float oldKey = Float.valueOf(0);
				
				for (int i = 0; i < messwerte.length; i++) {
					messwerte_table_round = new TreeMap<Float, Float>();
					RandomAccessFile tempFile = new RandomAccessFile(messwerte[i], "r");
					//neue Messwerte einlesen
					while ((tempFile.getFilePointer() >= 0) && (tempFile.getFilePointer() <= filePosition-4)) {

						//Werte einlesen
						fvalue = tempFile.readFloat();
						//wird bei der X-Achse angegeben (x-Achse x-Werte) 20m, 40m, etc.
						fkey = oldKey + twentyM;
						// The first key is 0 because twentyM starts at 0; each later value adds
						// 0.02, accumulated in float, giving 0, 0.02, 0.04 and so on.
						oldKey=fkey;
						twentyM=0.02f;

						messwerte_table_round.put(fkey, fvalue);
					}
					//end get values
					boolean firstElement = true;
					int counter = 0;
					int zaehler = 0;
					// With 41 values keyed 0 to 0.8, the first pass writes the header and holds
					// the pair for 0, and the second pass writes it and starts counting. When
					// counter reaches 20 at key 0.4, that pair is held and written on the next
					// pass. The output is header, 0, 0.4, 0.8. With 30 values it is header, 0,
					// 0.4.
					for (Float keySet:messwerte_table_round.keySet()) {
									
						//schreibe erstes Element in Liste UND alle 20 Elemente
						if (firstElement || counter == 0){


							for (int h = 0; h < text.length(); h++) {
								schreibeStrom.write((byte) text.charAt(h));
							}
							schreibeStrom.write("\r\n".getBytes());
							schreibeStrom.flush();
							
							if (firstElement) {
								float key = keySet;
								firstElement = false;

								float value = messwerte_table_round.get(key);
								text = key + "=" + value;
							} else {
								//key sind Keys, also durchlaufen
								//unbedingt muss nochmal das aktuelle Element gebraucht werden
								zaehler++;
							}
						}//element

						//zaehlt bis 20
						if (zaehler != 0) {
							counter++;
						}
						//beschreibt jedes 20te Element mit XY-Daten
						if (counter == 20) {

							counter = 0;
							zaehler = 0;
							
							float key = keySet;
							float value = messwerte_table_round.get(key);
							text = key + "=" + value;
						}
					}//counter
					//letztes 20tes Element schreiben, falls es noch offen ist
					if (!firstElement && counter == 0) {
						schreibeStrom.write((text + "\r\n").getBytes());
					}

					tempFile.close();
				}
			}//end alte Curves
		schreibeStrom.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//fuer alle Curves
	public void setAlternative(File[] messwerte){

		try {
			// Both maps are cleared, so only this call's files remain, keyed by position in
			// messwerte.
			alternatives.clear();
			alternatives_keys.clear();
			for (int i = 0; i < messwerte.length; i++) {
				if (messwerte[i] != null) {
					// Each file gets a new map, so after the loop values refers to the last file's
					// map, which setFile samples.
					values = new TreeMap<Double, String>();
					BufferedReader bis = new BufferedReader(new FileReader(messwerte[i]));
					String line;
					Vector<String> keys = new Vector<String>();
					Vector<String> prop = new Vector<String>();
					while ((line = bis.readLine()) != null) {
						try {
							// Splits at the first '='. Lines without one, or whose left part is
							// not a number, are dropped by the empty catch. A repeated time keeps
							// the later value, so "1.5=a" then "1.5=b" leaves b.
							int e = line.indexOf("=");
							if (e != -1) {
								Double time = Double.parseDouble(line.substring(0, e));
								String value = line.substring(e + 1);
								values.put(time, value);
								// Empty values stay in values but are not counted as keys.
								if (!"".equals(value)) {
									if (!keys.contains(value)) {
										keys.add(value);
									}

									prop.add(line);
								}
							}
						} catch (Exception e) {
						}
					}
					bis.close();
					
					alternatives.put(i, values);
					alternatives_keys.put(i, keys);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
