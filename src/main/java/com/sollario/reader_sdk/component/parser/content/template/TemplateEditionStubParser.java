package com.sollario.reader_sdk.component.parser.content.template;

import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;

/**
 * Reads one entry of a publication's edition list: an edition object as the edition parser reads
 * it, usually without pages, marked as belonging to the given publication.
 */
public class TemplateEditionStubParser extends TemplateEditionParser {
    private final String mPublicationGuid;

    public TemplateEditionStubParser(String publicationGuid) {
        // No edition rules. The cast picks the rules constructor over the edition one.
        super((PSConfigEditionRules) null);
        mPublicationGuid = publicationGuid;
    }

    @Override
    public TemplateEdition parse(Object input, int position) {
        TemplateEdition edition = super.parse(input, position);
        if (edition != null) {
            // Set after the edition parser runs, so this guid replaces any "pub_guid" extra.
            edition.setPublicationId(mPublicationGuid);
        }
        return edition;
    }
}
