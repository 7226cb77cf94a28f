// Stand-in for the framework's Mailer: sends plain text mail through an SMTP server with javax.mail.
package com.galnozo.fpjava.mail;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Mailer
{
	private final Properties props = new Properties();
	private String uid;
	private String password;

	public Mailer(String host)
	{
		props.setProperty("mail.smtp.host", host);
	}

	// Keys host, port, uid, password, starttls.enable and ssl.enable.
	public Mailer(Properties settings)
	{
		this(settings.getProperty("host"));
		for (String key : new String[] {"port", "starttls.enable", "ssl.enable"})
		{
			if (settings.getProperty(key) != null)
				props.setProperty("mail.smtp." + key, settings.getProperty(key));
		}
		uid = settings.getProperty("uid");
		password = settings.getProperty("password");
		if (uid != null)
			props.setProperty("mail.smtp.auth", "true");
	}

	// True when the SMTP server took the message.
	public boolean sendMail(String to, String from, String subject, String body)
	{
		try
		{
			MimeMessage msg = new MimeMessage(Session.getInstance(props));
			msg.setFrom(new InternetAddress(from));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			msg.setSubject(subject);
			msg.setText(body);
			if (uid != null)
				Transport.send(msg, uid, password);
			else
				Transport.send(msg);
			return true;
		}
		catch (MessagingException e)
		{
			System.err.println("Mail to " + to + " failed: " + e);
			return false;
		}
	}
}
