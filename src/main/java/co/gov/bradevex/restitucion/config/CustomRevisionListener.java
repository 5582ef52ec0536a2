/*
 * Stamps each Envers revision with the user name stored for the current thread in
 * UsuarioThreadAttribute. When no user is set for that thread, it falls back to a fixed batch
 * system name.
 */
package co.gov.bradevex.restitucion.config;

import co.gov.bradevex.restitucion.audit.Revision;
import co.gov.bradevex.restitucion.util.UsuarioThreadAttribute;

import org.hibernate.envers.RevisionListener;

public class CustomRevisionListener implements RevisionListener {

    @Override
    public void newRevision(Object revisionEntity) {
        // Assumes the revision entity is a Revision; any other type fails here with
        // ClassCastException.
        Revision revision = (Revision) revisionEntity;
        String usuario = UsuarioThreadAttribute.get();
        if (usuario != null) {
            revision.setUserName(usuario);
        } else {
            revision.setUserName("sistema-batch-masivos");
        }

    }
}
