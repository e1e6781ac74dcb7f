/*
 * Gives a per-install id kept in a file in the app's private files directory: the first call
 * writes a random UUID, every call reads the file back as UTF-8. The method is synchronized on the
 * class, so within one process two first calls cannot both write the file. I/O errors are rethrown
 * wrapped in a RuntimeException.
 */
package br.com.jaldafen.passenger.taximachine.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Identificador único desta instalação do aplicativo, gravado num arquivo na primeira chamada.
 */
public class InstallationUUID {
	private static final String ARQUIVO = "INSTALLATION";

	public static synchronized String id(Context context) {
		File installation = new File(context.getFilesDir(), ARQUIVO);
		try {
			if (!installation.exists()) {
				gravarArquivo(installation);
			}
			return lerArquivo(installation);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static String lerArquivo(File installation) throws IOException {
		FileInputStream in = new FileInputStream(installation);
		try {
			// The buffer is sized from the file length; the loop keeps reading because read may
			// return fewer bytes, stops at end of stream and converts only what was read.
			byte[] bytes = new byte[(int) installation.length()];
			int lidos = 0;
			while (lidos < bytes.length) {
				int n = in.read(bytes, lidos, bytes.length - lidos);
				if (n < 0) {
					break;
				}
				lidos += n;
			}
			return new String(bytes, 0, lidos, "UTF-8");
		} finally {
			in.close();
		}
	}

	private static void gravarArquivo(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			// Writes the UUID's 36-character text form.
			out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
