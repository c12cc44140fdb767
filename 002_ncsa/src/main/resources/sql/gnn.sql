-- The table of the gnn database that SWBDocumentExclusionFinder reads.
CREATE TABLE halarticlestore (
  rowid INT AUTO_INCREMENT PRIMARY KEY,
  fid INT NOT NULL,
  fetchurl VARCHAR(2048)
);
