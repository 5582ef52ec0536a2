/*
 * Records one Envers revision, the shared row that every audited change in a transaction points
 * to. Envers fills the number and timestamp, and CustomRevisionListener sets the user name.
 */
package co.gov.bradevex.restitucion.audit;

import co.gov.bradevex.restitucion.config.CustomRevisionListener;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.envers.RevisionEntity;
import org.hibernate.envers.RevisionNumber;
import org.hibernate.envers.RevisionTimestamp;

/**
 * One Envers revision of the audited entities, with the user that made it.
 */
@Entity
@Table(name = "revision")
@RevisionEntity(CustomRevisionListener.class)
@Getter
@Setter
@NoArgsConstructor
public class Revision {

    /**
     * The database identity value is the revision number that the audit tables reference.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @RevisionNumber
    private Long id;

    /**
     * Envers writes the time here as a Long in epoch milliseconds when it creates the revision.
     */
    @RevisionTimestamp
    private Long timestamp;

    /**
     * Left for CustomRevisionListener to fill; Envers itself never sets it.
     */
    private String userName;
}
