-- The policy area's tables, views and default rows.
-- The plug-in's policies are host policy objects (EPOPolicyObjects, EPOPolicySettings,
-- EPOPolicySettingValues); the area has no SCOR_* table of its own. These are the plug-in's policy
-- types, which the host registers for the product when it is installed: feature SCOR_AWL
-- (allow-list rules per platform and allow-list options), SCOR_GEN (general configuration and
-- attribute rules), SCOR_CC (change control) and SCOR_FIM (file integrity). The category and type
-- text ids are the ones the code looks the types up by.

INSERT INTO EPOPolicyTypes (ProductCode, FeatureTextID, CategoryTextID, TypeTextID) VALUES ('SOLIDCORE_META', 'SCOR_AWL', 'AWL Rules (Windows)', 'AWL Rules (Windows)');
INSERT INTO EPOPolicyTypes (ProductCode, FeatureTextID, CategoryTextID, TypeTextID) VALUES ('SOLIDCORE_META', 'SCOR_AWL', 'AWL Rules (Unix)', 'AWL Rules (Unix)');
INSERT INTO EPOPolicyTypes (ProductCode, FeatureTextID, CategoryTextID, TypeTextID) VALUES ('SOLIDCORE_META', 'SCOR_AWL', 'AWL Options (Windows)', 'AWL Options (Windows)');
INSERT INTO EPOPolicyTypes (ProductCode, FeatureTextID, CategoryTextID, TypeTextID) VALUES ('SOLIDCORE_META', 'SCOR_GEN', 'Lockdown Rules', 'Lockdown Rules');
INSERT INTO EPOPolicyTypes (ProductCode, FeatureTextID, CategoryTextID, TypeTextID) VALUES ('SOLIDCORE_META', 'SCOR_GEN', 'Attribute Rules (Windows)', 'Attribute Rules (Windows)');
INSERT INTO EPOPolicyTypes (ProductCode, FeatureTextID, CategoryTextID, TypeTextID) VALUES ('SOLIDCORE_META', 'SCOR_GEN', 'Attribute Rules (Unix)', 'Attribute Rules (Unix)');
INSERT INTO EPOPolicyTypes (ProductCode, FeatureTextID, CategoryTextID, TypeTextID) VALUES ('SOLIDCORE_META', 'SCOR_CC', 'CC Rules (Windows)', 'CC Rules (Windows)');
INSERT INTO EPOPolicyTypes (ProductCode, FeatureTextID, CategoryTextID, TypeTextID) VALUES ('SOLIDCORE_META', 'SCOR_FIM', 'Mon Rules (Windows)', 'Mon Rules (Windows)');

-- The observation stop rules the throttling tasks assign to the root group, found by name
-- (ObservationThrottlingHelper, ObservationRequestThrottlingHelper), each with a settings object of
-- its name; and the default settings of the allow-list options that the migration works read by
-- name, as they read the general configuration's below (a work whose section a default lacks
-- changes nothing).
INSERT INTO EPOPolicyObjects (TypeID, Name) SELECT TypeID, v.Name FROM EPOPolicyTypes CROSS JOIN (VALUES ('Throttling Rules (Deprecated)'), ('Throttling Rules')) AS v (Name)
	WHERE ProductCode = 'SOLIDCORE_META' AND CategoryTextID = 'AWL Rules (Windows)';
INSERT INTO EPOPolicySettings (TypeID, Name) SELECT TypeID, Name FROM EPOPolicyObjects;
INSERT INTO EPOPolicyObjectToSettings (PolicyObjectID, PolicySettingsID) SELECT o.PolicyObjectID, s.PolicySettingsID FROM EPOPolicyObjects o JOIN EPOPolicySettings s ON s.TypeID = o.TypeID AND s.Name = o.Name;
INSERT INTO EPOPolicySettings (TypeID, Name) SELECT TypeID, 'McAfee Default' FROM EPOPolicyTypes WHERE ProductCode = 'SOLIDCORE_META' AND CategoryTextID = 'AWL Options (Windows)';

-- The product's default general configuration settings object, which the general policy page
-- compares a policy with to add the configuration settings it lacks (under the name the code looks
-- it up by). It holds no settings here, so a policy keeps the settings it has.
INSERT INTO EPOPolicySettings (TypeID, Name) SELECT TypeID, 'McAfee Default' FROM EPOPolicyTypes WHERE ProductCode = 'SOLIDCORE_META' AND FeatureTextID = 'SCOR_GEN' AND CategoryTextID = 'Lockdown Rules';
INSERT INTO EPOPolicySettingValues (PolicySettingsID, SectionName, SettingName, SettingValue) SELECT s.PolicySettingsID, 'General_Rule_1', v.SettingName, v.SettingValue FROM EPOPolicySettings s JOIN EPOPolicyTypes t ON t.TypeID = s.TypeID CROSS JOIN (VALUES ('type', 'local-access-passwd'), ('password', ''), ('password_sha512', ''), ('salt', '')) AS v (SettingName, SettingValue) WHERE s.Name = 'McAfee Default' AND t.ProductCode = 'SOLIDCORE_META' AND t.FeatureTextID = 'SCOR_GEN';
