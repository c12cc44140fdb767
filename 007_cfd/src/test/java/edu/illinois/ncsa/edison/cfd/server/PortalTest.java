/*
 * Runs the portal web app from src/main/webapp on Jetty at port 8080, with an in-memory LDAP
 * directory of three users, and drives it in two ways. RPC services are called directly on the
 * servlet objects Jetty built: service finds a servlet by its web.xml name, and call plants a fake
 * request carrying a map-backed session into that servlet's per-thread request field. REST, login
 * and logout go over real HTTP through http, which also records the answer's Content-Type in
 * answerType. All tests share one server, database and title index, so most checks use contains or
 * filters rather than exact counts.
 */
package edu.illinois.ncsa.edison.cfd.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.illinois.ncsa.cyberintegrator.domain.Execution;
import edu.illinois.ncsa.cyberintegrator.domain.Workflow;
import edu.illinois.ncsa.domain.Dataset;
import edu.illinois.ncsa.edison.cfd.shared.DetailsTuple;
import edu.illinois.ncsa.paw.domain.EAIRSMetadataField;
import edu.illinois.ncsa.paw.domain.InputConfiguration;
import edu.illinois.ncsa.paw.domain.MarkedParameter;
import edu.illinois.ncsa.paw.domain.PWSubmissionSet;
import edu.illinois.ncsa.paw.domain.PublishedWorkflow;
import edu.illinois.ncsa.paw.springdata.PublishedWorkflowDAO;
import edu.illinois.ncsa.springdata.DatasetDAO;
import edu.illinois.ncsa.springdata.SpringData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.util.FileSystemUtils;

import com.google.gwt.user.server.rpc.AbstractRemoteServiceServlet;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import stubs.cyberintegrator.Engine;
import stubs.ldap.LdapDirectory;

/**
 * The portal as web.xml joins it, on Jetty with the workflow-engine stand-in; the RPC services are
 * called on the servlets Jetty made, in a session that holds (or lacks) userId.
 */
public class PortalTest {
	/**
	 * Started once in start and shared by every test until stop.
	 */
	static Server server;
	/**
	 * Used to find servlets by name and to borrow the web app's class loader.
	 */
	static WebAppContext portal;
	/**
	 * Published before the server starts, with the single marked parameter mpi-mach; submissions
	 * in submitMonitorRenameCancelAndDelete are made against it.
	 */
	static PublishedWorkflow mpi;
	/** The Content-Type of the last answer http read. */
	static String answerType;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("engine.tick", "100");
		// Clearing the Lucene folder means the title index starts empty on each run and holds only
		// what this run indexes.
		FileSystemUtils.deleteRecursively(new File(".db/cfd-lucene"));
		mpi = publish("ff7fe8b1-8188-4ad5-8971-0f5eb9256066", "Inviscid airfoil (MPI)");
		// Each of ann, bob and dora gets the mail user@localhost and the password pw, which are
		// the credentials the tests log in with.
		InMemoryDirectoryServer directory = LdapDirectory.start();
		for (String user : new String[] { "ann", "bob", "dora" })
			directory.add("dn: uid=" + user + ",ou=people,dc=example", "objectClass: inetOrgPerson", "uid: " + user, "cn: " + user, "sn: " + user,
					"mail: " + user + "@localhost", "userPassword: pw");
		// Port 8080 must match the base URL in http and the ci service URL that
		// loginUploadDownloadAndLogout expects.
		server = Engine.start("src/main/webapp", 8080);
		portal = server.getChildHandlerByClass(WebAppContext.class);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** A published workflow as publishing makes one. */
	static PublishedWorkflow publish(String workflowId, String title) {
		// Builds the one input as a parameter titled Mach number with one marked parameter, and
		// saves it straight through the DAO, not through the portal. The saved instance that save
		// returns is what callers keep.
		PublishedWorkflow pw = new PublishedWorkflow();
		pw.setWorkflowId(workflowId);
		pw.setTitle(title);
		InputConfiguration mach = new InputConfiguration();
		mach.setTitle("Mach number");
		mach.setType(InputConfiguration.TYPE.PARAMETER.toString());
		MarkedParameter parameter = new MarkedParameter();
		parameter.setRefId("mpi-mach");
		mach.getMarkedParameters().add(parameter);
		pw.addInput(mach);
		return SpringData.getBean(PublishedWorkflowDAO.class).save(pw);
	}

	@SuppressWarnings("unchecked")
	static <T> T service(String name) throws Exception {
		Servlet servlet = portal.getServletHandler().getServlet(name).getServlet();
		return (T) (servlet instanceof ServletHolder.Wrapper ? ((ServletHolder.Wrapper) servlet).getWrapped() : servlet);
	}

	/** A session as the login leaves it: userId holds the user's email; null for none. */
	static HttpSession session(String userId) {
		// A null userId leaves the map empty, so getAttribute("userId") answers null, the same as
		// for a visitor who is not logged in.
		Map<String, Object> attributes = new HashMap<String, Object>();
		if (userId != null)
			attributes.put("userId", userId);
		// Only getAttribute and setAttribute are backed by the map. Every other method answers
		// null, which throws a NullPointerException for any method that returns a primitive, such
		// as isNew.
		return (HttpSession) Proxy.newProxyInstance(PortalTest.class.getClassLoader(), new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getAttribute":
				return attributes.get(args[0]);
			case "setAttribute":
				return attributes.put((String) args[0], args[1]);
			default:
				return null;
			}
		});
	}

	/** Calls an RPC service method as a request of this session would. */
	static <T> T call(Object servlet, HttpSession session, Callable<T> call) throws Exception {
		// The fake request answers only getSession, whatever its arguments, with the given
		// session. Every other request method gives null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(PortalTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> method.getName().equals("getSession") ? session : null);
		// GWT's servlet reads the current request from the private field perThreadRequest, so it
		// is replaced with a fresh ThreadLocal holding the fake request. The field keeps that
		// value after call returns, so service methods later called directly on the same thread
		// still see the last session given to call. For example, deletePWSubmission at the "no
		// such id" check still runs as ann.
		Field field = AbstractRemoteServiceServlet.class.getDeclaredField("perThreadRequest");
		field.setAccessible(true);
		ThreadLocal<HttpServletRequest> requests = new ThreadLocal<HttpServletRequest>();
		requests.set(request);
		field.set(servlet, requests);
		// The callable runs on this thread, the only thread where the ThreadLocal holds the
		// request.
		return call.call();
	}

	/**
	 * Returns "<status> <cookie>\n<body>", where cookie is the name=value part of Set-Cookie
	 * before its first ';', or empty when there is none. For example, a login answer turns into
	 * "302 JSESSIONID=…\n". Each call also overwrites answerType.
	 */
	static String http(String method, String path, String cookie, String contentType, byte[] body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080/" + path).openConnection();
		// Redirects are not followed, so the 302 from login and logout stays visible to the tests.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
		if (cookie != null)
			connection.setRequestProperty("Cookie", cookie);
		// A Content-Type is sent only when there is a body.
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}
		String setCookie = connection.getHeaderField("Set-Cookie");
		answerType = connection.getContentType();
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		// Statuses of 400 and above have their body on the error stream, which may be null, hence
		// the check below.
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			if (in != null)
				in.transferTo(read);
		}
		// The body is decoded as UTF-8, and a failed request still returns its status text rather
		// than throwing.
		return connection.getResponseCode() + " " + (setCookie == null ? "" : setCookie.split(";")[0]) + "\n" + read.toString("UTF-8");
	}

	static List<String> titles(List<? extends EAIRSMetadataField> fields) {
		// The titles are sorted, so the assertions don't depend on the order the service returns.
		return fields.stream().map(EAIRSMetadataField::getTitle).sorted().collect(Collectors.toList());
	}

	static List<String> ids(List<PublishedWorkflow> published) {
		// Keeps the service's order.
		return published.stream().map(PublishedWorkflow::getId).collect(Collectors.toList());
	}

	@Test
	public void publishedWorkflowsAndTheirGuidedChoice() throws Exception {
		WorkflowServiceImpl workflows = service("workflow");
		HttpSession author = session("author@localhost");
		// The same workflow is published a second time and that result is not kept. The later
		// checks only need serial among the chosen workflows and every chosen title equal, so they
		// hold either way.
		String serial = call(workflows, author, () -> workflows.defaultPublish("38a8a140-5345-4e70-9255-1ef6025d65ed"));
		call(workflows, author, () -> workflows.defaultPublish("38a8a140-5345-4e70-9255-1ef6025d65ed"));
		String parallel = call(workflows, author, () -> workflows.defaultPublish("ff7fe8b1-8188-4ad5-8971-0f5eb9256066"));
		String statistics = call(workflows, author, () -> workflows.defaultPublish("mesh-statistics"));

		EAIRSServiceImpl eairs = service("eairs");
		assertEquals(Arrays.asList("2D Airfoil", "2D Cylinder"), titles(eairs.getModelTypeMetadataFields()));
		assertEquals(Arrays.asList("Mesh file"), titles(eairs.getPreprocessorMetadataFields()));
		assertEquals(Arrays.asList("eAIRS-CFD-MPI", "eAIRS-CFD-Serial"), titles(eairs.getSimulationToolMetadataFields()));
		assertEquals(Arrays.asList("Result archive"), titles(eairs.getPostprocessorMetadataFields()));
		assertEquals("eAIRS-CFD-MPI", eairs.getEAIRSMetadata(parallel).getSimulationTool().getTitle());
		// The mesh-statistics workflow has no eAIRS metadata, so the answer is null rather than an
		// empty record.
		assertNull(eairs.getEAIRSMetadata(statistics));

		// get throws NoSuchElementException if no model type is titled 2D Cylinder.
		String cylinder = eairs.getModelTypeMetadataFields().stream().filter(m -> m.getTitle().equals("2D Cylinder")).findFirst().get().getId();
		// The guided choice takes the model type by id but the other three fields by title.
		List<PublishedWorkflow> chosen = eairs.findPublishedWorkflows(cylinder, "Mesh file", "eAIRS-CFD-Serial", "Result archive");
		assertTrue(ids(chosen).contains(serial));
		assertTrue(chosen.stream().allMatch(pw -> pw.getTitle().equals("eAIRS 2-D CFD (serial)")));
		// With the MPI tool and the cylinder model, nothing matches.
		assertEquals(0, eairs.findPublishedWorkflows(cylinder, "Mesh file", "eAIRS-CFD-MPI", "Result archive").size());

		PublishedWorkflowServiceImpl published = service("publishedWorkflow");
		assertTrue(ids(published.findAll()).contains(statistics));
		// Empty sets for the second and third filters leave only the model-type filter in force.
		List<String> airfoil = ids(published.findAll(new HashSet<String>(Arrays.asList("2D Airfoil")), Collections.<String>emptySet(),
				Collections.<String>emptySet()));
		assertTrue(airfoil.contains(parallel));
		assertFalse(airfoil.contains(serial) || airfoil.contains(statistics));
		// A single unmatched filter value, "Nothing", is enough to give no results, even though
		// "Mesh file" matches.
		assertEquals(0, published.findAll(Collections.<String>emptySet(), new HashSet<String>(Arrays.asList("Mesh file")),
				new HashSet<String>(Arrays.asList("Nothing"))).size());
		assertNull(published.find("no such id"));

		assertEquals(published.findAll().size(), (int) workflows.getPublishedWorkflowListSize());
		// Asks for the subset (1, 1) and expects its first entry to be titled Mesh statistics.
		assertEquals("Mesh statistics", workflows.getPublishedWorkflowsSubset(1, 1).get(0).getTitle());
	}

	@Test
	public void publishSearchAndFindWorkflows() throws Exception {
		WorkflowServiceImpl workflows = service("workflow");
		// No user is needed to list the engine's workflows. The engine in this setup offers
		// exactly three of them.
		List<Workflow> engine = call(workflows, session(null), () -> workflows.getWorkflowSubset(0, 100, false));
		assertEquals(3, engine.size());
		String published = call(workflows, session("author@localhost"), () -> workflows.defaultPublish("38a8a140-5345-4e70-9255-1ef6025d65ed"));
		PublishedWorkflow serial = ((PublishedWorkflowServiceImpl) service("publishedWorkflow")).find(published);
		assertEquals("eAIRS 2-D CFD (serial)", serial.getTitle());
		// Default publishing orders the inputs Mach number and then Mesh, and gives each input a
		// widget matching its kind: a float input view for the parameter and an upload view for
		// the dataset.
		assertEquals("[Mach number, Mesh]", Arrays.toString(serial.getInputs().stream().map(InputConfiguration::getTitle).toArray()));
		assertEquals("edu.illinois.ncsa.edison.cfd.client.view.FloatInputView", serial.getInputs().get(0).getWidgetId());
		assertEquals("serial-mach", serial.getInputs().get(0).getMarkedParameters().get(0).getRefId());
		assertEquals("edu.illinois.ncsa.edison.cfd.client.view.UploadDatasetView", serial.getInputs().get(1).getWidgetId());
		// An id the engine doesn't know gives null instead of an error.
		assertNull(call(workflows, session(null), () -> workflows.defaultPublish("no such workflow")));

		SearchServiceImpl search = service("search");
		// The search answers engine workflow ids, not published-workflow ids, which is why
		// getWorkflows can resolve them.
		List<String> found = call(search, session(null), () -> search.getWorkflows("serial", false));
		assertEquals(Arrays.asList("38a8a140-5345-4e70-9255-1ef6025d65ed"), found);
		assertEquals("eAIRS 2-D CFD (serial)", workflows.getWorkflows(found).get(0).getTitle());
		assertEquals(Arrays.asList("38a8a140-5345-4e70-9255-1ef6025d65ed"),
				call(search, session("author@localhost"), () -> search.getWorkflows("serial", true)));
		// With the flag set, only the session user's own publications count, so bob finds none.
		assertEquals(0, call(search, session("bob@localhost"), () -> search.getWorkflows("serial", true)).size());
	}

	@Test
	public void submitMonitorRenameCancelAndDelete() throws Exception {
		WorkflowServiceImpl workflows = service("workflow");
		HttpSession ann = session(null);
		// A wrong password and an unknown user both fail. Only the third call succeeds, and it
		// leaves userId in ann's session for the calls that follow.
		assertFalse(Authentication.authenticate("ann@localhost", "wrong", ann));
		assertFalse(Authentication.authenticate("nobody@localhost", "pw", ann));
		assertTrue(Authentication.authenticate("ann@localhost", "pw", ann));
		Map<String, String> mach = Collections.singletonMap("mpi-mach", "0.7");
		Dataset mesh = new Dataset();
		mesh.setTitle("wing.msh");
		// The mesh dataset is saved directly, and its id is passed as the value of the mpi-mesh
		// input.
		Map<String, String> inputs = Collections.singletonMap("mpi-mesh", SpringData.getBean(DatasetDAO.class).save(mesh).getId());
		String first = call(workflows, ann, () -> workflows.submitCase(mpi, "case 1", "", inputs, mach));
		String second = call(workflows, ann, () -> workflows.submitCase(mpi, "case 2", "", inputs, mach));
		String set = call(workflows, ann, () -> workflows.createSubmissionSet(Arrays.asList(first, second), mpi, "two cases"));

		List<PWSubmissionSet> sets = call(workflows, ann, () -> workflows.getSubmissionSetSubset(0, 10, true));
		assertEquals("two cases", sets.get(0).getTitle());
		assertEquals(2, sets.get(0).getSubmissions().size());
		// Sets are per user, so a session without userId sees none.
		assertEquals(0, call(workflows, session(null), () -> workflows.getSubmissionSetSubset(0, 10, true)).size());

		String execution = sets.get(0).getSubmissions().get(0).getExecutionId();
		assertFalse(workflows.checkHpcFile(execution));
		// Waits for the run to finish, polling at most 100 times, 100 ms apart, which is about 10
		// seconds. If the time runs out, the loop ends quietly and the asserts below fail.
		for (int i = 0; i < 100 && !workflows.getExecutionStatus(Arrays.asList(execution)).get(execution).get("mpi-results").equals(Execution.State.FINISHED); i++)
			Thread.sleep(100);
		assertEquals(Execution.State.FINISHED, workflows.getExecutionStatus(Arrays.asList(execution)).get(execution).get("mpi-solver"));
		assertTrue(workflows.checkHpcFile(execution));
		// Only the Content-Type of this answer is checked, through answerType.
		http("GET", "ci/executions/" + execution + "/hpcfile", null, null, null);
		assertEquals("image/png", answerType);
		List<DetailsTuple> details = workflows.getDetails(first);
		// The details come in a fixed order: the workflow title, then the mesh dataset's title,
		// then one line per parameter.
		assertEquals("Inviscid airfoil (MPI)", details.get(0).getValue());
		assertEquals("wing.msh", details.get(1).getValue());
		assertEquals("Mach number", details.get(2).getTitle());
		assertEquals("0.7", details.get(2).getValue());

		String other = sets.get(0).getSubmissions().get(1).getExecutionId();
		workflows.cancel(other);
		Map<String, Execution.State> states = workflows.getExecutionStatus(Arrays.asList(other)).get(other);
		// Cancelling races the engine, so a run that had already finished is accepted as well.
		assertTrue(states.get("mpi-solver") == Execution.State.ABORTED || states.get("mpi-solver") == Execution.State.FINISHED);

		workflows.updateSubmissionSetTitle(set, "renamed");
		workflows.updateSubmissionTitle(first, "first case");
		sets = call(workflows, ann, () -> workflows.getSubmissionSetSubset(0, 10, true));
		assertEquals("renamed", sets.get(0).getTitle());
		assertEquals("first case", sets.get(0).getSubmissions().get(0).getTitle());

		// bob's session may not delete ann's submission or set, and both calls answer false
		// instead of throwing.
		assertFalse(call(workflows, session("bob@localhost"), () -> workflows.deletePWSubmission(set, second)));
		assertFalse(call(workflows, session("bob@localhost"), () -> workflows.deletePWSubmissionSet(set)));
		assertTrue(call(workflows, ann, () -> workflows.deletePWSubmission(set, second)));
		// This runs outside call, so it still uses ann's request from the previous line. The false
		// comes from the unknown id.
		assertFalse(workflows.deletePWSubmission(set, "no such id"));
		// Deleting a submission marks its execution as deleted.
		assertTrue(workflows.getExecution(other).isDeleted());
		String third = call(workflows, ann, () -> workflows.submitCase(mpi, "case 3", "", inputs, mach));
		String lone = call(workflows, ann, () -> workflows.createSubmissionSet(Arrays.asList(third), mpi, "again"));
		// ann now owns "renamed" and "again", so the count is 2. Deleting "again" brings it back
		// to 1.
		assertEquals(2, (int) workflows.getSubmissionSetListSize("ann@localhost"));
		assertTrue(workflows.deletePWSubmissionSet(lone));
		assertFalse(workflows.deletePWSubmissionSet("no such id"));
		assertEquals(1, (int) workflows.getSubmissionSetListSize("ann@localhost"));
	}

	@Test
	public void launchTwoCasesAndFollowThemToTheirResults() throws Exception {
		WorkflowServiceImpl workflows = service("workflow");
		HttpSession dora = session(null);
		// dora is logged in twice: once on a fake session for the RPC calls, and once over HTTP to
		// get a cookie for uploads.
		assertTrue(Authentication.authenticate("dora@localhost", "pw", dora));
		// substring(4) drops the three-digit status and its space, leaving the cookie followed by
		// a newline and the body.
		String cookie = http("POST", "login", null, "application/x-www-form-urlencoded", "username=dora%40localhost&password=pw".getBytes()).substring(4);
		cookie = cookie.substring(0, cookie.indexOf('\n'));
		String mesh = uploaded(cookie, "wing.msh", "8\n0 0\n1 1");
		// An empty file is uploaded so that getNumCPU has a dataset with no CPU line to reject.
		String empty = uploaded(cookie, "empty.msh", "");
		PublishedWorkflow pw = ((PublishedWorkflowServiceImpl) service("publishedWorkflow"))
				.find(call(workflows, dora, () -> workflows.defaultPublish("ff7fe8b1-8188-4ad5-8971-0f5eb9256066")));

		assertEquals(0, (int) workflows.checkNumInHpcQueue(pw.getWorkflowId(), "dora@localhost"));
		Map<String, String> cpus = workflows.getNumCPU(pw.getWorkflowId(), mesh);
		// The mesh's first line is 8, and the answer maps mpi-ncpus to "8". It can be merged
		// straight into a case's parameters, as case1 does below.
		assertEquals(Collections.singletonMap("mpi-ncpus", "8"), cpus);
		try {
			workflows.getNumCPU(pw.getWorkflowId(), empty);
			fail("a dataset without a CPU line gives no CPU count");
		} catch (RuntimeException expected) {
		}

		Map<String, String> inputs = Collections.singletonMap("mpi-mesh", mesh);
		Map<String, String> case1 = new HashMap<String, String>(cpus);
		case1.put("mpi-mach", "0.7");
		case1.put("mpi-aoa", "1");
		// The set of parameter ids passed here decides which values appear in the submission
		// title, as the contains checks on " Mach number=0.7 " and " Angle of attack=1 " show.
		String first = call(workflows, dora, () -> workflows.submit(pw, "", "", inputs, case1, new HashSet<String>(Arrays.asList("mpi-mach", "mpi-aoa"))));
		String second = call(workflows, dora, () -> workflows.submitCase(pw, "case 2", "", inputs, case1));
		// Both submissions count as queued for dora right after submitting.
		assertEquals(2, (int) workflows.checkNumInHpcQueue(pw.getWorkflowId(), "dora@localhost"));
		call(workflows, dora, () -> workflows.createSubmissionSet(Arrays.asList(first, second), pw, "launch"));

		PWSubmissionSet set = call(workflows, dora, () -> workflows.getSubmissionSetSubset(0, 10, true)).get(0);
		assertTrue(set.getSubmissions().get(0).getTitle().contains(" Mach number=0.7 "));
		assertTrue(set.getSubmissions().get(0).getTitle().contains(" Angle of attack=1 "));
		String execution = set.getSubmissions().get(0).getExecutionId();
		for (int i = 0; i < 100 && workflows.getExecutionStatus(Arrays.asList(execution)).get(execution).get("mpi-results") != Execution.State.FINISHED; i++)
			Thread.sleep(100);
		assertEquals(5, workflows.getWorkflowByExecution(execution).getSteps().size());
		assertTrue(http("GET", "ci/files/" + workflows.getWorkflowStepLog(execution, "mpi-solver") + "/file", null, null, null)
				.contains("eAIRS-CFD-MPI of execution " + execution + " finished."));
		assertTrue(http("GET", "ci/files/" + workflows.getHPCExecutionLog(execution) + "/file", null, null, null).contains("stderr of eAIRS-2D-CFD"));

		Execution copy = workflows.getExecutions(Arrays.asList(execution)).get(0);
		// The returned execution keeps its datasets in a plain java.util.HashMap.
		assertEquals(HashMap.class, copy.getDatasets().getClass());
		List<String> outputs = Arrays.asList(copy.getDataset("mpi-stderr"), copy.getDataset("mpi-result"));
		Dataset result = ((DatasetServiceImpl) service("dataset")).getDatasets(outputs).get(1);
		assertEquals("result.zip", result.getTitle());
		// The result archive is served with status 200, no cookie and a body starting with the ZIP
		// signature PK, so the whole answer begins "200 \nPK".
		assertTrue(http("GET", "ci/files/" + result.getFileDescriptors().get(0).getId() + "/file", null, null, null).startsWith("200 \nPK"));

		// Published straight through the DAO with an id the engine doesn't know. The sweep still
		// creates its set, with no submissions in it.
		PublishedWorkflow gone = publish("no such workflow", "Gone");
		call(workflows, dora, () -> workflows.submitSweep(gone, "sweep", "", inputs, Arrays.asList(case1)));
		PWSubmissionSet sweep = call(workflows, dora, () -> workflows.getSubmissionSetSubset(0, 10, true)).get(0);
		assertEquals("sweep", sweep.getTitle());
		assertEquals(0, sweep.getSubmissions().size());
	}

	private static String uploaded(String cookie, String name, String content) throws Exception {
		// Sends one multipart part named file, with boundary b and a text/plain type. The body
		// must end with the "--b--" closing line for the server to parse it.
		String upload = http("POST", "api/datasets", cookie, "multipart/form-data; boundary=b", ("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ name + "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--b--\r\n").getBytes());
		// The answer is "200 \n<dataset>id</dataset>", and the status line holds no '>', so the
		// text between the first '>' and the last '<' is the dataset id.
		return upload.substring(upload.indexOf('>') + 1, upload.lastIndexOf('<'));
	}

	@Test
	public void loginUploadDownloadAndLogout() throws Exception {
		// Without a cookie the session has no userId, so the upload is refused with 401 before any
		// part is read.
		assertTrue(http("POST", "api/datasets", null, "multipart/form-data; boundary=b", "--b--\r\n".getBytes()).startsWith("401"));
		String login = http("POST", "login", null, "application/x-www-form-urlencoded", "username=bob%40localhost&password=pw".getBytes());
		assertTrue(login.startsWith("302 JSESSIONID="));
		// This cuts out the "JSESSIONID=…" cookie between the status and the newline.
		String cookie = login.substring(4, login.indexOf('\n'));

		String upload = http("POST", "api/datasets", cookie, "multipart/form-data; boundary=b",
				("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"wing.msh\"\r\nContent-Type: text/plain\r\n\r\n8\nnodes\r\n--b--\r\n").getBytes());
		assertTrue(answerType.startsWith("text/html"));
		String datasetId = upload.substring(upload.indexOf('>') + 1, upload.lastIndexOf('<'));
		DatasetServiceImpl datasets = service("dataset");
		assertEquals("wing.msh", datasets.getFilename(datasetId));
		// The filename pattern uses '%' as its wildcard, so "%.msh" matches "wing.msh".
		assertEquals(1, datasets.getByUserFilename("bob@localhost", "%.msh").size());
		String fileId = datasets.getDatasets(Arrays.asList(datasetId)).get(0).getFileDescriptors().get(0).getId();
		assertTrue(http("GET", "api/files/" + fileId + "/file", null, null, null).endsWith("\n8\nnodes"));
		// An unknown file id gives 404 from FilesResource.
		assertTrue(http("GET", "api/files/no-such-id/file", null, null, null).startsWith("404"));

		UserServiceImpl users = service("user");
		assertEquals("bob@localhost", call(users, session("bob@localhost"), users::getCurrentUser));
		assertEquals("http://127.0.0.1:8080/ci", call(users, session(null), users::getSetting).getCiServiceUrl());
		assertTrue(http("GET", "logout", cookie, null, null).startsWith("302"));
		// After logout the same cookie names a session with no userId, so the upload is refused
		// again.
		assertTrue(http("POST", "api/datasets", cookie, "multipart/form-data; boundary=b", "--b--\r\n".getBytes()).startsWith("401"));
	}

	@Test
	public void portalDatabaseLogin() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// Authentication.retrieveConnection is resolved with the web app's class loader, so the
		// thread's loader is swapped and then put back in finally, even if an assert fails.
		Thread.currentThread().setContextClassLoader(portal.getClassLoader());
		try (Connection con = Authentication.retrieveConnection()) {
			// The inserted rows link carl to a session s1. galdefenAuthenticate succeeds only for
			// the address in those rows and stores it as userId.
			con.createStatement().executeUpdate("insert into edison_users values ('carl', 'Carl', 'carl@localhost')");
			con.createStatement().executeUpdate("insert into edison_session values ('s1', 'carl')");
			HttpSession carl = session(null);
			assertTrue(Authentication.galdefenAuthenticate("carl@localhost", carl));
			assertEquals("carl@localhost", carl.getAttribute("userId"));
			assertFalse(Authentication.galdefenAuthenticate("dora@localhost", session(null)));
			// A '%' in the address does not match carl's row either.
			assertFalse(Authentication.galdefenAuthenticate("%@localhost", session(null)));
		} finally {
			Thread.currentThread().setContextClassLoader(loader);
		}
	}
}
