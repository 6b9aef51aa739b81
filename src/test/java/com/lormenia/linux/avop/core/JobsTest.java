/*
 * Runs the data model, package and depends generators on projects written to temporary folders and
 * imported into one Eclipse runtime, which is started once for the class and stopped after it.
 * Each test builds its projects with project() and reads the results back: the data model through
 * an EMF resource set, and the package by unzipping it into a map and loading its appmodel.app.
 * Model values are read through get(), which walks feature names. All tests share one workspace
 * and one output folder, so project names and application names must differ across tests, or
 * project creation or the zip check would collide.
 */
package com.lormenia.linux.avop.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lormenia.airvantage.tools.appmodel.Depends;
import com.lormenia.airvantage.tools.datamodel.AssetContainer;
import com.lormenia.linux.avop.core.applicationpackage.ApplicationPackageGenerator;
import com.lormenia.linux.avop.core.datamodel.DataModelGenerator;
import com.lormenia.linux.avop.core.datamodel.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.DiagnosticException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

public class JobsTest {
	/**
	 * A project whose .project names this nature counts as a Lua project; plain is left without it
	 * so that the data model job refuses it.
	 */
	private static final String LUA = "<nature>org.eclipse.koneki.ldt.nature</nature>";
	/**
	 * The %s is filled with asset elements, such as two elements with ids a and b, or with nothing
	 * for a model that holds no assets.
	 */
	private static final String MODEL = "<datamodel:AssetContainer xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
			+ " xmlns:datamodel=\"http://lormenia.com/airvantage/tools/datamodel\">%s</datamodel:AssetContainer>";
	private static Framework host;
	private static Path output;

	@BeforeClass
	public static void boot() throws Exception {
		host = Host.start();
		output = Files.createTempDirectory("output");
	}

	@AfterClass
	public static void stop() throws Exception {
		host.stop();
	}

	/** A project imported from a new folder; files are name and contents in turn. */
	private static IProject project(String name, String natures, String references, String... files)
			throws IOException, CoreException {
		// The folder name only starts with the given name and gets a random suffix; the project
		// name comes from the name element of .project.
		Path folder = Files.createTempDirectory(name);
		Files.writeString(folder.resolve(".project"), "<projectDescription><name>" + name + "</name><projects>"
				+ references + "</projects><natures>" + natures + "</natures></projectDescription>");
		// Files come in name and contents pairs, so an odd count fails at files[i + 1]; a name
		// such as src/main.lua gets its src folder created first.
		for (int i = 0; i < files.length; i += 2) {
			Files.createDirectories(folder.resolve(files[i]).getParent());
			Files.writeString(folder.resolve(files[i]), files[i + 1]);
		}
		return Host.importProject(folder);
	}

	/** The value at a path of features, where a list stands for its first element. */
	@SuppressWarnings("unchecked")
	private static Object get(Object value, String path) {
		// For the path capabilities/data/encoding/type each step reads one feature of the previous
		// value. Only the last feature may be unset, because a null before it fails at the next
		// eGet.
		for (String feature : path.split("/")) {
			EObject object = (EObject) (value instanceof List ? ((List<Object>) value).get(0) : value);
			value = object.eGet(object.eClass().getEStructuralFeature(feature));
		}
		return value;
	}

	@Test
	public void dataModelJobMakesAnEmptyModel() throws Exception {
		Bundle plugin = Arrays.stream(host.getBundleContext().getBundles())
				.filter(bundle -> Activator.PLUGIN_ID.equals(bundle.getSymbolicName())).findFirst().get();
		// The plug-in is active only because Host.start starts every bundle that is not a
		// fragment.
		assertEquals(Bundle.ACTIVE, plugin.getState());
		project("empty", LUA, "");
		new DataModelGenerator().generate("empty", new NullProgressMonitor());
		// The generator writes datamodel.data at the project root, which this platform URI points
		// to.
		Resource model = new ResourceSetImpl().getResource(URI.createPlatformResourceURI("empty/datamodel.data", true), true);
		assertTrue(((AssetContainer) model.getContents().get(0)).getAssets().isEmpty());
	}

	@Test
	public void dataModelJobRefusals() throws Exception {
		project("plain", "", "");
		// Writing the file x under datamodel.data makes datamodel.data a folder rather than a
		// file.
		project("folder", LUA, "", "datamodel.data/x", "");
		project("existing", LUA, "", "datamodel.data", "");
		// A blank name, a project that does not exist, a project without the Lua nature, a folder
		// named like the model and an existing model are each refused. The message from
		// validateInput must match the message of the CoreException that generate throws.
		String[][] cases = { { " ", Messages.DataModelGenerator_noproject_error },
				{ "unknown", Messages.DataModelGenerator_projectdoesnotexist_error },
				{ "plain", Messages.DataModelGenerator_notluaproject_error },
				{ "folder", Messages.DataModelGenerator_folderwithdatamodelname_error },
				{ "existing", Messages.DataModelGenerator_datamodelexist_error } };
		for (String[] refusal : cases) {
			assertEquals(refusal[1], DataModelGenerator.validateInput(refusal[0]));
			assertEquals(refusal[1], assertThrows(CoreException.class,
					() -> new DataModelGenerator().generate(refusal[0], new NullProgressMonitor())).getMessage());
		}
	}

	/** Generates the package and reads back its entries, or null when no zip is written. */
	private static Map<String, byte[]> generate(IProject project, String appname, NullProgressMonitor monitor)
			throws Exception {
		new ApplicationPackageGenerator().generate(project, appname, "1.2", IPath.fromOSString(output.toString()),
				monitor);
		Path zip = output.resolve(appname + ".zip");
		// No zip is written when the job is cancelled, so the caller gets null instead of entries.
		if (!Files.exists(zip)) {
			return null;
		}
		// LinkedHashMap keeps the entries in zip order, which the check on bin.tar then
		// appmodel.app relies on.
		Map<String, byte[]> entries = new LinkedHashMap<>();
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				entries.put(entry.getName(), in.readAllBytes());
			}
		}
		return entries;
	}

	private static EObject application(Map<String, byte[]> entries) throws IOException {
		// The .app extension selects the XMI resource factory registered for it. The bytes are
		// then loaded into this resource, and the URI only picks the format.
		Resource model = new ResourceSetImpl().createResource(URI.createURI("appmodel.app"));
		model.load(new ByteArrayInputStream(entries.get("appmodel.app")), null);
		return (EObject) get(model.getContents().get(0), "application");
	}

	@Test
	public void packageJobWritesBinariesAndModel() throws Exception {
		IProject project = project("app", LUA, "", "src/main.lua", "print(1)",
				"datamodel.data", String.format(MODEL, "<assets id=\"a\"/><assets id=\"b\"/>"));
		Map<String, byte[]> entries = generate(project, "demo", new NullProgressMonitor());
		// The zip must hold exactly these two entries, in this order.
		assertEquals(List.of("bin.tar", "appmodel.app"), new ArrayList<>(entries.keySet()));

		EObject application = application(entries);
		// The type repeats the application name, and the single binary is the bin.tar entry of the
		// same zip.
		assertEquals(List.of("demo", "1.2", "demo", "MIHINI_APPCON", "bin.tar"),
				Stream.of("name", "revision", "type", "applicationManager/use", "binaries/binary/file")
						.map(path -> get(application, path)).collect(Collectors.toList()));
		// There is one M3DA encoding, and it carries the assets of datamodel.data in their file
		// order.
		assertEquals(1, ((List<?>) get(application, "capabilities/data/encoding")).size());
		assertEquals("M3DA", get(application, "capabilities/data/encoding/type"));
		List<?> assets = (List<?>) get(application, "capabilities/data/encoding/asset");
		assertEquals(List.of("a", "b"), assets.stream().map(asset -> get(asset, "id")).collect(Collectors.toList()));

		List<String> names = new ArrayList<>();
		try (TarArchiveInputStream tar = new TarArchiveInputStream(new ByteArrayInputStream(entries.get("bin.tar")))) {
			for (TarArchiveEntry entry; (entry = tar.getNextEntry()) != null;) {
				names.add(entry.getName());
			}
		}
		// containsAll is used because the tar may hold more files than the ones listed here; the
		// manifest comes from the package writer.
		assertTrue(names.containsAll(List.of("manifest", ".project", "datamodel.data", "src/main.lua")));
	}

	@Test
	public void packageJobFailures() throws Exception {
		IProject bare = project("bare", LUA, "");
		// A project without datamodel.data, or with a model that holds zero assets, gives an
		// application with no capabilities at all.
		assertNull(get(application(generate(bare, "bare", new NullProgressMonitor())), "capabilities"));
		IProject empty = project("emptymodel", LUA, "", "datamodel.data", String.format(MODEL, ""));
		assertNull(get(application(generate(empty, "empty", new NullProgressMonitor())), "capabilities"));

		// An asset without its required id fails validation, which surfaces as a
		// DiagnosticException, and no zip is left behind.
		IProject invalid = project("invalid", LUA, "", "datamodel.data", String.format(MODEL, "<assets/>"));
		assertThrows(DiagnosticException.class, () -> generate(invalid, "invalid", new NullProgressMonitor()));
		assertFalse(Files.exists(output.resolve("invalid.zip")));
		// validateGeneration is given IPath.ROOT rather than the output folder. The messages match
		// only while the empty application name is reported ahead of any check on the output.
		assertEquals(ApplicationPackageGenerator.validateGeneration(bare, "", "1.2", IPath.ROOT),
				assertThrows(CoreException.class, () -> generate(bare, "", new NullProgressMonitor())).getMessage());
		// A monitor that is already cancelled makes generate return without a zip and without
		// throwing.
		NullProgressMonitor cancelled = new NullProgressMonitor();
		cancelled.setCanceled(true);
		assertNull(generate(bare, "cancelled", cancelled));
	}

	/** Opens the protected depends job to the test. */
	private static class DependsGenerator extends ApplicationPackageGenerator {
		/**
		 * This exposes generateDepends, which is protected, to the tests.
		 */
		Depends of(IProject project) throws CoreException {
			return generateDepends(project, new NullProgressMonitor());
		}
	}

	@Test
	public void dependsJobListsReferencedLuaProjects() throws Exception {
		// lib must exist and carry the Lua nature before user references it; only referenced Lua
		// projects that are open are listed.
		project("lib", LUA, "");
		Depends depends = new DependsGenerator().of(project("user", LUA, "<project>lib</project>"));
		assertEquals(1, depends.getService().size());
		// The version 1.0 is set in none of these projects, so the generator supplies it.
		assertEquals(List.of("lib", "1.0"), List.of(get(depends, "service/id"), get(depends, "service/version")));

		IProject closed = project("closed", LUA, "");
		// For a closed project, generateDepends throws a CoreException with INFO severity rather
		// than ERROR.
		closed.close(null);
		assertEquals(IStatus.INFO,
				assertThrows(CoreException.class, () -> new DependsGenerator().of(closed)).getStatus().getSeverity());
	}
}
