-- Schema of the GIS database, filled by GeonamesInitializer from the GeoNames dumps and read by
-- GeonamesLookup and CountryEntity.

CREATE TABLE geoname (
  geonameid INT PRIMARY KEY,
  name VARCHAR(200),
  asciiname VARCHAR(200),
  latitude DOUBLE,
  longitude DOUBLE,
  feature_class CHAR(1),
  feature_code VARCHAR(10),
  country_code VARCHAR(2),
  cc2 VARCHAR(200),
  admin1 VARCHAR(20),
  admin2 VARCHAR(80),
  admin3 VARCHAR(20),
  admin4 VARCHAR(20),
  population BIGINT,
  elevation INT,
  dem INT,
  timezone VARCHAR(40),
  mod_date DATE
);

CREATE TABLE alternative_names (
  alternatenameid INT PRIMARY KEY,
  geonameid INT NOT NULL,
  isolanguage VARCHAR(7) NULL,
  alternative_name VARCHAR(200),
  is_preferred INT,
  is_short INT,
  INDEX (alternative_name),
  INDEX (geonameid)
);

CREATE TABLE first_admin_code (
  primarycode VARCHAR(2),
  secondarycode VARCHAR(20),
  name VARCHAR(200),
  asciiname VARCHAR(200),
  geonameid INT,
  UNIQUE (primarycode, secondarycode)
);

CREATE TABLE second_admin_code (
  primarycode VARCHAR(2),
  secondarycode VARCHAR(20),
  thirdcode VARCHAR(80),
  name VARCHAR(200),
  asciiname VARCHAR(200),
  geonameid INT,
  UNIQUE (primarycode, secondarycode, thirdcode)
);

CREATE TABLE countries (
  countryid INT AUTO_INCREMENT PRIMARY KEY,
  iso CHAR(2) UNIQUE,
  iso3 CHAR(3),
  isonum VARCHAR(3),
  fips VARCHAR(2),
  countryname VARCHAR(200),
  capital VARCHAR(200),
  area BIGINT,
  pop BIGINT,
  continent CHAR(2),
  tld VARCHAR(8),
  currency_code VARCHAR(3),
  currency_name VARCHAR(32),
  phone_code VARCHAR(32),
  postalformat VARCHAR(200),
  postalregex VARCHAR(300),
  languages VARCHAR(200),
  geonameid INT,
  neighbours VARCHAR(100),
  equivfipscode VARCHAR(10)
);
