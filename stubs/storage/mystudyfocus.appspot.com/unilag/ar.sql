-- Faculty database of the Storage stand-in: gs://mystudyfocus.appspot.com/unilag/ar (Arts).
-- The build runs src/main/sql/msf.sql, then this file. The settings screen renames the chosen
-- department's table to courses, so courses goes; about_department names each department's table.
DROP TABLE courses;

INSERT INTO about_department (department, db_department) VALUES ('English', 'english');
INSERT INTO about_department (department, db_department) VALUES ('History and Strategic Studies', 'history');
INSERT INTO about_department (department, db_department) VALUES ('Philosophy', 'philosophy');

CREATE TABLE english (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO english (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('ENG101', 'Introduction to Literature', 'Introduction to Literature: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#145fb6', 'First', '100'),
('ENG102', 'Use of English', 'Use of English: lectures, tutorials and a final examination.', '3', 'Compulsory', 'ENG101', '#145fb6', 'Second', '100'),
('ENG201', 'The Novel', 'The Novel: lectures, tutorials and a final examination.', '3', 'Compulsory', 'ENG102', '#145fb6', 'First', '200'),
('ENG302', 'Phonetics and Phonology', 'Phonetics and Phonology: lectures, tutorials and a final examination.', '2', 'Compulsory', 'ENG201', '#145fb6', 'Second', '300'),
('ENG401', 'Modern Drama', 'Modern Drama: lectures, tutorials and a final examination.', '3', 'Elective', 'ENG302', '#145fb6', 'First', '400');

CREATE TABLE history (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO history (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('HIS101', 'Introduction to History', 'Introduction to History: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#e53935', 'First', '100'),
('HIS102', 'West Africa to 1800', 'West Africa to 1800: lectures, tutorials and a final examination.', '3', 'Compulsory', 'HIS101', '#e53935', 'Second', '100'),
('HIS201', 'The Atlantic World', 'The Atlantic World: lectures, tutorials and a final examination.', '3', 'Compulsory', 'HIS102', '#e53935', 'First', '200'),
('HIS302', 'Theories of War', 'Theories of War: lectures, tutorials and a final examination.', '2', 'Compulsory', 'HIS201', '#e53935', 'Second', '300'),
('HIS401', 'Nigeria since 1960', 'Nigeria since 1960: lectures, tutorials and a final examination.', '3', 'Elective', 'HIS302', '#e53935', 'First', '400');

CREATE TABLE philosophy (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO philosophy (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('PHL101', 'Introduction to Philosophy', 'Introduction to Philosophy: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#009688', 'First', '100'),
('PHL102', 'Elementary Logic', 'Elementary Logic: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PHL101', '#009688', 'Second', '100'),
('PHL201', 'Ethics', 'Ethics: lectures, tutorials and a final examination.', '3', 'Compulsory', 'PHL102', '#009688', 'First', '200'),
('PHL302', 'Theory of Knowledge', 'Theory of Knowledge: lectures, tutorials and a final examination.', '2', 'Compulsory', 'PHL201', '#009688', 'Second', '300'),
('PHL401', 'African Philosophy', 'African Philosophy: lectures, tutorials and a final examination.', '3', 'Elective', 'PHL302', '#009688', 'First', '400');
