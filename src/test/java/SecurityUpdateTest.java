/*
 * Tests SecurityUpdate.startUpdate against a throwaway install tree: each test builds files under
 * a temporary root, runs the update on that root, then checks which files survive and what the
 * edited files now hold.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecurityUpdateTest{

	/**
	 * JUnit gives each test a fresh, empty root and removes it afterwards, so tests cannot see
	 * each other's files.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Paths relative to the install root that the update is expected to delete.
	 */
	static final String[] LOG4J_FILES = {
		"manager/tomcat/webapps/rumcollector.war",
		"manager/tomcat/webapps/final/WEB-INF/classes/com/egurkha/Log4JInitServlet.class",
		"manager/tomcat/webapps/rumcollector/WEB-INF/classes/com/eg/ConfigChangeListener.class",
		"manager/tomcat/webapps/rumcollector/WEB-INF/lib/log4j.jar",
		"lib/log4j.jar", "bin/log4j.jar", "manager/lib/log4j.jar"};

	static final String WEB_XML = "manager/tomcat/webapps/final/WEB-INF/web.xml";

	/**
	 * Creates any missing parent directories first and writes each line followed by a line
	 * separator, overwriting an existing file.
	 */
	File write(String strPath, String... lines) throws Exception{
		File file = new File(tmp.getRoot(), strPath);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}

	@Test
	public void removesLog4jFilesClasspathAndServlet() throws Exception{
		for(String strPath : LOG4J_FILES)
			write(strPath, "x");
		// A neighbouring jar that must survive, showing deletion is limited to the listed paths.
		File other = write("lib/other.jar", "x");
		File start = write("bin/start_manager", "#!/bin/sh",
			"CLASSPATH=$JAVA_HOME/lib/tools.jar:$EG_HOME/lib/log4j.jar:$EG_HOME/lib/other.jar");
		// Both the Log4JInitServlet servlet block and its mapping block are expected to disappear,
		// while the Main blocks stay in place.
		File web = write(WEB_XML, "<web-app>",
			"<servlet>", "<servlet-name>Log4JInitServlet</servlet-name>",
			"<servlet-class>com.egurkha.Log4JInitServlet</servlet-class>", "</servlet>",
			"<servlet>", "<servlet-name>Main</servlet-name>", "</servlet>",
			"<servlet-mapping>", "<servlet-name>Log4JInitServlet</servlet-name>",
			"<url-pattern>/log4j</url-pattern>", "</servlet-mapping>",
			"<servlet-mapping>", "<servlet-name>Main</servlet-name>", "</servlet-mapping>",
			"</web-app>");

		new SecurityUpdate().startUpdate(tmp.getRoot().getPath());

		for(String strPath : LOG4J_FILES)
			assertFalse(strPath, new File(tmp.getRoot(), strPath).exists());
		assertTrue(other.exists());
		assertEquals(Arrays.asList("#!/bin/sh", "CLASSPATH=$JAVA_HOME/lib/tools.jar:$EG_HOME/lib/other.jar"),
			Files.readAllLines(start.toPath()));
		assertEquals(Arrays.asList("<web-app>", "<servlet>", "<servlet-name>Main</servlet-name>", "</servlet>",
			"<servlet-mapping>", "<servlet-name>Main</servlet-name>", "</servlet-mapping>", "</web-app>"),
			Files.readAllLines(web.toPath()));
	}

	@Test
	public void undeletableFileIsReported() throws Exception{
		// Making lib/log4j.jar a non-empty directory gives a target that exists but is expected to
		// survive the delete attempt.
		File jar = write("lib/log4j.jar/keep", "x").getParentFile();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Output is captured so the failure message can be checked, and the finally block restores
		// the real stream even if the update throws.
		System.setOut(new PrintStream(out, true));
		try{
			new SecurityUpdate().startUpdate(tmp.getRoot().getPath());
		}finally{
			System.setOut(stdout);
		}

		assertTrue(jar.exists());
		assertTrue(out.toString().contains("Unable to delete the file " + jar.getPath()));
	}

	@Test
	public void missingFilesAreLeftAlone() throws Exception{
		new SecurityUpdate().startUpdate(tmp.getRoot().getPath());

		// With no targets present, the update should create nothing under the root.
		assertEquals(0, tmp.getRoot().list().length);
	}
}
