/*
 * Shows a small Swing window where a connection string can be typed and tested. The button opens a
 * connection with CommandLine.connect, asks its core to test it, and writes success or the
 * formatted error into the status label. Try-with-resources closes the connection in either case.
 */
package VelteRen;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.sql.Connection;

import javax.swing.*;

public class Launcher {
	final JFrame frame;
	final JTextField connectionString = new JTextField("URI=", 40);
	final JButton testButton = new JButton("Test Connection");
	final JLabel status = new JLabel(" ");

	// Only English is offered.
	public Launcher(String language) {
		frame = new JFrame(ProductInfo.get("ProductName"));
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.add(new JLabel("Connection string:"), BorderLayout.WEST);
		frame.add(connectionString, BorderLayout.CENTER);
		frame.add(testButton, BorderLayout.EAST);
		frame.add(status, BorderLayout.SOUTH);
		testButton.addActionListener(this::testConnection);
		frame.pack();
	}

	public void show() {
		// Made visible on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(() -> frame.setVisible(true));
	}

	private void testConnection(ActionEvent event) {
		try (Connection connection = CommandLine.connect(connectionString.getText())) {
			connection.unwrap(ConnectionBase.class).core.testConnection();
			status.setText("Connection successful.");
		} catch (Exception e) {
			status.setText("Connection failed: " + ErrorFormatter.format(e));
		}
	}
}
