package com.fs.dev.encrypt;

import com.fs.dom.DOMReader;
import com.fs.interfaces.VersionInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.Key;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.Init;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.utils.EncryptionConstants;
import org.apache.xml.security.utils.JavaUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Decrypts an XML-encrypted document with a stored DESede key encryption key.
 * 
 */
public class DecryptTool implements VersionInterface, Serializable {

	static {
		// Apache XML Security must be initialised once before XMLCipher can be used.
		Init.init();
	}

	/**
	 * Main method.
	 * 
	 * @param args input file and output file
	 */
	public static void main(String args[]) {
		// Exits before any file is touched when the input or output name is missing.
		if (args.length < 2) {
			usage();
			System.exit(1);
		}
		try {
			DecryptTool app = new DecryptTool();
			Document doc = app.loadEncryptedFile(args[0]);

			app.decrypt(doc);

			app.writeDocumentToFile(doc, args[1]);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void usage() {
		System.out.println("usage - java DecryptTool infile outfile");
		System.out.println("example - java DecryptTool encrypted.xml original.xml");
	}

	public DecryptTool() {
		// The keystored.file system property overrides the default key file name, which is
		// resolved against the working directory.
		String file = System.getProperty("keystored.file");
		if (file != null) {
			storedFile = file;
		}
	}

	/**
	 * Decrypt the first EncryptedData element of the document in place.
	 *
	 * @param doc
	 * @throws Exception .Exception
	 */
	public void decrypt(Document doc) throws Exception {

		// Find the EncryptedData element
		Element encryptedDataElement;

		String namespaceURI = EncryptionConstants.EncryptionSpecNS, localName = EncryptionConstants._TAG_ENCRYPTEDDATA;

		// Only the first EncryptedData element is decrypted; with none, the document stays
		// unchanged and no key file is read.
		encryptedDataElement = (Element) doc.getElementsByTagNameNS(namespaceURI, localName).item(0);

		if (encryptedDataElement != null) {
			Key kek = loadKeyEncryptionKey();
			XMLCipher cipher = XMLCipher.getInstance();
			// No data key is given here; XMLCipher recovers it from the EncryptedKey using the key
			// encryption key set next.
			cipher.init(XMLCipher.DECRYPT_MODE, null);
			cipher.setKEK(kek);
			// Replaces the EncryptedData element with the plaintext inside doc.
			cipher.doFinal(doc, encryptedDataElement);
		}
	}

	public String fetchVersion() {
		return DecryptTool.class +
			"=$Revision: 1.0 $\n";
	}

	public String getStoredKeyFile() {
		return storedFile;
	}

	/**
	 * Load the encrypted document to be decrypted.
	 * 
	 * @param fileName
	 * @return Document
	 * @throws Exception .Exception
	 */
	public Document loadEncryptedFile(String fileName) throws Exception {

		File encryptedFile = new File(fileName);

		DocumentBuilderFactory dbf = DOMReader.getDocumentBuilderFactory();
		// Required for the getElementsByTagNameNS lookup in decrypt.
		dbf.setNamespaceAware(true);
		// Keep external entities and DTDs out; the parser may not support every feature
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException ex) {
			// feature not supported by this parser
		}
		dbf.setExpandEntityReferences(false);

		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(encryptedFile);

		System.out.println("Encryption document loaded from: "
			+ encryptedFile.toURL().toString());
		return doc;
	}

	/**
	 * Load the Key Encryption Key from the stored key file.
	 * 
	 * @return SecretKey
	 * @throws Exception .Exception
	 */
	private SecretKey loadKeyEncryptionKey() throws Exception {

		// Load the DESede key encryption key
		String fileName = getStoredKeyFile(), jceAlgorithmName = "DESede";

		File kekFile = new File(fileName);
		// DESedeKeySpec uses the first 24 bytes of the file and throws InvalidKeyException if it
		// holds fewer.
		DESedeKeySpec keySpec =
			new DESedeKeySpec(JavaUtils.getBytesFromFile(fileName));

		SecretKeyFactory skf = SecretKeyFactory.getInstance(jceAlgorithmName);

		SecretKey key = skf.generateSecret(keySpec);

		System.out.println("Key encryption key loaded from: "
			+ kekFile.toURL().toString());
		return key;
	}

	public void setStoredKeyFile(String fileName) {
		storedFile = fileName;
	}

	/**
	 * Write the document to the file name specified.
	 * 
	 * @param doc
	 * @param fileName
	 * @throws Exception .Exception
	 */
	public void writeDocumentToFile(Document doc, String fileName) throws Exception {
		File encryptionFile = new File(fileName);

		System.out.println("written to : " + encryptionFile.toURL().toString());
		FileOutputStream f = new FileOutputStream(encryptionFile);
		// The stream is closed by writeDocumentToOutputStream.
		writeDocumentToOutputStream(doc, f);
	}

	/**
	 * Write the Document to the output stream and close it.
	 * 
	 * @param doc
	 * @param out
	 * @throws Exception .Exception
	 */
	public void writeDocumentToOutputStream(Document doc, OutputStream out) throws Exception {

		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer trans = tf.newTransformer();
		// Keeps the XML declaration in the output.
		trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");

		DOMSource source = new DOMSource(doc);
		StreamResult result = new StreamResult(out);
		trans.transform(source, result);
		out.close();
	}
	// Where should the stored key file be?
	private String storedFile = "keyEncryptKey";
}
