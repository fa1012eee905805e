/*
 * Calls the library the way an application would, in one main method that prints each result. It
 * first activates an in-memory JNDI context and binds a URL and a connection pool, which the
 * JndiUtil lookup and the Spring context then resolve. After that it installs an audit client and
 * sends one business audit. It then formats a bean, round-trips text through zipBase64 and
 * unzipBase64, and reads back text written to a FileBufferWriter. The JNDI bindings must come
 * before any lookup.
 */
package com.zentanex.core.example;

import com.zentanex.core.auditoria.negocio.access.AudNegocioAccess;
import com.zentanex.core.common.buffer.FileBufferWriter;
import com.zentanex.core.common.util.BeanFormatter;
import com.zentanex.core.common.util.JndiUtil;
import com.zentanex.core.common.util.StreamUtil;
import com.zentanex.core.persistence.datasource.CustomJndiObjectFactoryBean;
import com.zentanex.seguridad.client.ws.StandInSecurityClient;

import java.io.BufferedReader;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import oracle.ucp.jdbc.PoolDataSource;
import oracle.ucp.jdbc.PoolDataSourceFactory;

import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

/**
 * Ejemplo de uso de la libreria, llamada como la llamaria una aplicacion.
 */
public final class Example {

	/** Objeto de ejemplo para BeanFormatter. */
	static final class Pedido {
		/**
		 * Sample fields for BeanFormatter to render: a list and a date.
		 */
		private final List<String> lineas = Arrays.asList("tornillo", "tuerca");
		private final Date fecha = new Date();
	}

	/**
	 * Constructor privado para no poder crear objetos.
	 */
	private Example() {
		super();
	}

	/**
	 * Ejecuta el ejemplo.
	 * 
	 * @param args
	 *            no se usan
	 * @throws Exception
	 *             cualquier error del ejemplo
	 */
	public static void main(final String[] args) throws Exception {
		// el contexto JNDI que en produccion da el servidor de aplicaciones
		final SimpleNamingContextBuilder jndi = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		// Bound under java:comp/env so that the short name "url/seguridad" used below can resolve
		// to it.
		jndi.bind("java:comp/env/url/seguridad", "http://localhost/seguridad");
		jndi.bind("java:comp/env/jdbc/zentanex", PoolDataSourceFactory.getPoolDataSource());

		System.out.println("URL de JNDI: " + JndiUtil.getURLFromJNDI("url/seguridad"));

		try (GenericApplicationContext context = new GenericApplicationContext()) {
			// With resourceRef true, the name "jdbc/zentanex" is looked up under java:comp/env,
			// where the pool was bound above.
			context.registerBean("dataSource", CustomJndiObjectFactoryBean.class,
					bd -> bd.getPropertyValues().add("jndiName", "jdbc/zentanex").add("resourceRef", true)
							.add("datasourceUsername", "zentanex").add("datasourcePassword", "secreto"));
			// The beans can only be fetched after refresh; the try block closes the context
			// afterwards.
			context.refresh();
			System.out.println("Usuario del datasource: " + ((PoolDataSource) context.getBean("dataSource")).getUser());
		}

		// The audit client is set statically, so it must be installed before accesAudNegocio is
		// called.
		AudNegocioAccess.setAuditWebServiceClient(new StandInSecurityClient());
		System.out.println("Auditoria, codigo de resultado: "
				+ AudNegocioAccess.accesAudNegocio("usuario", "APP", "BD", "PEDIDOS", "INSERT", "alta").getResultCode());

		System.out.println("BeanFormatter:" + System.lineSeparator() + new BeanFormatter().format(new Pedido()));

		final String zip = StreamUtil.zipBase64("Hola, mundo");
		System.out.println("zipBase64: " + zip + " -> " + StreamUtil.unzipBase64(zip));

		final FileBufferWriter writer = new FileBufferWriter();
		writer.write("Texto en el buffer");
		// Reads back only the first line of what was written.
		System.out.println("FileBufferWriter: " + new BufferedReader(writer.getReader()).readLine());
	}
}
