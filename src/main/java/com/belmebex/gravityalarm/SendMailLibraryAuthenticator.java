/*
 * Callers fill in the message with the setters and addAttachment, then call send, which builds a
 * new JavaMail session on each call with this object as its authenticator. The session asks
 * getPasswordAuthentication for credentials and gets the user and password fixed at construction.
 * The message carries the body as its first part and, when one was added, the attachment as the
 * second.
 */
package com.belmebex.gravityalarm;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends a mail over SMTP with authentication, logging in with the user and password it was made
 * with. The SMTP settings below are defaults: Java system properties named mail.smtp.* override
 * them.
 */
public class SendMailLibraryAuthenticator extends Authenticator {

	private final String user;
	private final String password;

	/**
	 * These defaults keep send from failing on unset fields; an unset list reads as no recipient.
	 */
	private String[] to = {};
	private String from = "";
	private String subject = "";
	private String body = "";
	private MimeBodyPart attachment;

	public SendMailLibraryAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	// The next mail carries this file. A missing file fails that mail's send.
	public void addAttachment(String filename) throws Exception {
		MimeBodyPart part = new MimeBodyPart();
		part.attachFile(filename);
		// Only one attachment is held, so a second call replaces the first.
		attachment = part;
	}

	/**
	 * Returns false when there is no recipient; throws when the server refuses the mail.
	 */
	public boolean send() throws Exception {
		if ((to.length == 0) || to[0].isEmpty()) {
			return false;
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", "smtp.mail.example");
		props.put("mail.smtp.port", "587");
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		// Copied after the defaults, so a system property such as mail.smtp.port replaces the
		// value set above.
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("mail.smtp.")) {
				props.put(name, System.getProperty(name));
			}
		}

		MimeMessage message = new MimeMessage(Session.getInstance(props, this));
		message.setFrom(new InternetAddress(from));
		for (String address : to) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
		}
		message.setSubject(subject);

		Multipart multipart = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body);
		multipart.addBodyPart(text);
		if (attachment != null) {
			multipart.addBodyPart(attachment);
			// Cleared before sending, so the file goes with one mail only, even when
			// Transport.send then throws.
			attachment = null;
		}
		message.setContent(multipart);
		Transport.send(message);
		return true;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
